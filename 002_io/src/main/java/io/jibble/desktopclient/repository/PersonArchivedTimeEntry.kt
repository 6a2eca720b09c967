/*
 * Records an archived entry's id and removes the person's cached last entry when it is that same
 * entry.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.TimeEntry

internal suspend fun TimeEntryRepository.personArchivedTimeEntry(timeEntry: TimeEntry) {
    timeEntry.timeEntryId?.let { archivedTimeEntryIds.add(it) }
    val cache = timeEntry.person
            ?.let { localLastTimeEntryDataSource.loadLastTimeEntry(it.uuid) }

    when {
        // When both ids are null this branch runs but deletes nothing.
        timeEntry.timeEntryId == cache?.timeEntryId -> {
            cache?.timeEntryId
                ?.let { localLastTimeEntryDataSource.deleteLastTimeEntries(arrayOf(it)) }
        }
    }
}
