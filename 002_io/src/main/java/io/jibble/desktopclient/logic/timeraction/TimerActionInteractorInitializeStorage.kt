/*
 * Runs the baseline remote-to-local storage sync for one person on the IO dispatcher.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.initializeStorage(personId: String) {
    withContext(ioDispatcher) {
        syncRemoteToLocalStorage(personId)
    }
}
