/*
 * Waits two seconds on ioDispatcher, then reloads time entry data back on the caller's context.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.clockActionPerformedTask() {
    withContext(ioDispatcher) {
        clockActionDelay()
    }

    reloadDataOnTimeEntryUpdate()
}
