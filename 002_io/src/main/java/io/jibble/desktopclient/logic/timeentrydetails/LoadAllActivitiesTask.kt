/*
 * Fetches the person's activities through the interactor's repository under its error bag, then
 * seeds the activity, all-activities and end-break lists.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

/**
 * Loads all activities and sets the default activityList, allActivitiesList,
 * and endBreakActivityList.
 */
internal class LoadAllActivitiesTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val person: Person,
) {
    suspend fun run() {
        interactor.errorBag.wrapTask {
            interactor.allActivitiesList = interactor.activityRepository.getActivities(person.uuid, "")
            // All three fields reference the one fetched list object, so they start identical.
            interactor.activityList = interactor.allActivitiesList
            interactor.endBreakActivityList = interactor.allActivitiesList
        }
    }
}
