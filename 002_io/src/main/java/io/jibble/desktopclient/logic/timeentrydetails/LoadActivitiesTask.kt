/*
 * Replaces the interactor's cached activity list with the repository's result for this person and
 * the current search term.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

/**
 * Loads activities filtered by the current activity search term.
 */
internal class LoadActivitiesTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val person: Person,
) {
    suspend fun run() {
        // If getActivities throws, the assignment is skipped and the old list stays.
        interactor.errorBag.wrapTask {
            interactor.activityList = interactor.activityRepository.getActivities(person.uuid, interactor.activitySearchTerm.value)
        }
    }
}
