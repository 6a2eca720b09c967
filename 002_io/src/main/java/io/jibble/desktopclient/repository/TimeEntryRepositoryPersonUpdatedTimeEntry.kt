/*
 * Rewrites a person's cached last time entry when that exact entry changes and is not archived,
 * then emits on lastTimeEntryUpdated.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.TimeEntry

internal suspend fun TimeEntryRepository.personUpdatedTimeEntry(timeEntry: TimeEntry) {
    if (timeEntry.isArchived() || isArchivedTimeEntry(timeEntryId = timeEntry.timeEntryId)) return
    val lastTimeEntry = timeEntry.person?.let { localLastTimeEntryDataSource.loadLastTimeEntry(personId = it.uuid) }
    if (timeEntry.timeEntryId != lastTimeEntry?.timeEntryId) return
    localLastTimeEntryDataSource.saveLastTimeEntry(
            timeEntry,
            personId = timeEntry.person?.uuid ?: return
    )
    lastTimeEntryUpdated.emit(Unit)
}
