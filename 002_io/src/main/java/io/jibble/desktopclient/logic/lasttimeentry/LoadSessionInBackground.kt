/*
 * Launches the session loads as children of an ioDispatcher scope, so withContext returns only
 * after both child coroutines finish.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import kotlinx.coroutines.withContext

internal suspend fun LastTimeEntryInteractor.loadSessionInBackground() {
    withContext(ioDispatcher) {
        launchSessionLoads(this)
    }
}
