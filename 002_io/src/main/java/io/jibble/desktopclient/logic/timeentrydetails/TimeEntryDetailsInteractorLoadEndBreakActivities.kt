package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadEndBreakActivitiesTask(person: Person) {
    // The search term is read once per call, so later edits need another load.
    endBreakActivityList = activityRepository.getActivities(person.uuid, endBreakActivitySearchTerm.value)
}
