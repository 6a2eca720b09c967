/*
 * Fetches the person's activities that match the end-break search term's current value; the public
 * entry runs this fetch inside errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadEndBreakActivitiesTask(person: Person) {
    endBreakActivityList = activityRepository.getActivities(person.uuid, endBreakActivitySearchTerm.value)
}

suspend fun TimeEntryDetailsInteractor.loadEndBreakActivities(person: Person) = errorBag.wrapTask { loadEndBreakActivitiesTask(person) }
