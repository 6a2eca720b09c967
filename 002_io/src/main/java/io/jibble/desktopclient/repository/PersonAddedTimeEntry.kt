/*
 * Stores an added entry as its person's last time entry unless it is archived or older than the
 * cached one, then signals observers to reload.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.domain.TimeEntry

internal suspend fun TimeEntryRepository.personAddedTimeEntry(timeEntry: TimeEntry) {
    val isArchived = timeEntry.isArchived() ||
        isArchivedTimeEntry(timeEntry.timeEntryId)

    if (isArchived) return

    val cache = timeEntry.person
            ?.let { localLastTimeEntryDataSource.loadLastTimeEntry(it.uuid) }

    // Only replace the cached entry with one that is not older than it.
    when {
        // The same entry is already cached, so nothing is saved and no signal is sent.
        timeEntry.timeEntryId == cache?.timeEntryId -> return
        // A null date on either side makes this check false, so the entry falls through to the
        // next case.
        cache?.timeDate
            ?.let { cacheTime -> timeEntry.timeDate?.isDayBefore(cacheTime) } == true -> return
        cache?.timeDate
            ?.let { cacheTime -> timeEntry.timeDate?.let { it.isSameDay(cacheTime) && it.isTimeBefore(cacheTime) } } == true -> return
        else -> {
            val personUuid = timeEntry.person?.uuid ?: return
            localLastTimeEntryDataSource.saveLastTimeEntry(timeEntry, personUuid)
            // Observers reload the cache after this signal.
            lastTimeEntryUpdated.emit(Unit)
        }
    }
}
