/*
 * Waits 2000 ms on ioDispatcher, then calls reloadDataOnTimeEntryUpdate on the caller's context.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun TimerActionInteractor.personAddedTimeEntryDebounced() {
    withContext(ioDispatcher) {
        delay(2000L)
    }

    reloadDataOnTimeEntryUpdate()
}
