/*
 * After a 2000 ms wait on ioDispatcher, syncs the active person's last time entry from remote to
 * local, then reloads data.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun TimerActionInteractor.personUpdatedTimeEntryDebounced() {
    withContext(ioDispatcher) {
        delay(2000L)
        // With no person, only the sync is skipped, and the reload below still runs.
        val activePerson = person ?: return@withContext
        syncDataUseCase.syncRemoteToLocalLastTimeEntry(activePerson.uuid)
    }

    reloadDataOnTimeEntryUpdate()
}
