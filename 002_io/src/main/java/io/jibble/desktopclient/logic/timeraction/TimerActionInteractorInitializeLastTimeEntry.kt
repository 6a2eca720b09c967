/*
 * Runs the remote-to-local last-time-entry sync for one person on the IO dispatcher.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.initializeLastTimeEntry(personId: String) {
    withContext(ioDispatcher) {
        syncRemoteToLocalLastTimeEntry(personId)
    }
}
