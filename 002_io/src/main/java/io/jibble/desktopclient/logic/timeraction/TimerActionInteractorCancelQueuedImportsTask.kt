/*
 * Runs the cancellation on ioDispatcher inside errorBag.wrapTask; runCancelQueuedImports then
 * inspects errorBag.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.cancelQueuedImportsTask(
    personId: String,
) {
    withContext(ioDispatcher) {
        errorBag.wrapTask {
            cancelQueuedImportsAction(personId)
        }
    }
}
