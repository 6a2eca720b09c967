/*
 * Refreshes lastTimeEntry after a deletion by clearing, syncing and reloading on the IO dispatcher
 * until the deleted entry no longer comes back.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.TimeEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName
import kotlin.time.Duration.Companion.seconds

internal suspend fun TimerActionInteractor.reloadLastTimeEntryExcludingDeleted(
    personId: String,
    deletedTimeEntryId: String,
) = withContext(Dispatchers.IO) {
    var reloadedTimeEntry: TimeEntry? = null
    var attempt = 0

    // Retry up to three times until the last entry is something other than the deleted one
    while (reloadedTimeEntry == null && attempt < 3) {
        attempt++
        timeEntryRepository.clearLastTimeEntry()
        // Each attempt waits two seconds first, so three failed attempts take at least six
        // seconds.
        delay(2.seconds)
        try {
            timeEntryRepository.syncRemoteToLocalStorage(personId)
        } catch (exception: Exception) {
            // A failed sync is only logged, and the loop still reloads from local storage.
            loggingService.error(
                tag = getScopeName(),
                message = exception.message ?: "Error during syncing timeEntryRepository",
            )
        }
        // A null load also keeps the loop going, so after three misses lastTimeEntry becomes null.
        reloadedTimeEntry =
            timeEntryRepository.loadLastTimeEntry(personId).takeUnless { timeEntry ->
                timeEntry?.timeEntryId == deletedTimeEntryId
            }
    }

    lastTimeEntry = reloadedTimeEntry
}
