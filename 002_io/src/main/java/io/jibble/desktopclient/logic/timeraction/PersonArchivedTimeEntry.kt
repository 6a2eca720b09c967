/*
 * Handles an archived time entry by reloading the last entry without it if it was the active one,
 * or otherwise the timesheet, then runs any pending conflicting-entries reload once.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.TimeEntry

suspend fun TimerActionInteractor.personArchivedTimeEntryDebounced(
    timeEntry: TimeEntry,
    personId: String,
) {
    val activeEntryUuid = lastTimeEntry?.timeEntryId
    // If both ids are null they also match, so the first branch runs.
    if (activeEntryUuid == timeEntry.timeEntryId) {
        reloadLastTimeEntryExcludingDeleted(
            personId = personId,
            deletedTimeEntryId = timeEntry.timeEntryId.orEmpty(),
        )
    } else {
        reloadTimesheetAfterRecalculationDelay()
    }

    if (isConflictingEntriesReloadPending) {
        loadConflictingTimeEntries(personId)
        isConflictingEntriesReloadPending = false
        viewModel?.showConflictingTimeEntriesEnabled(true)
        presentConflictingTimeEntriesView()
    }
}
