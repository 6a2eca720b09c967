/*
 * Forwards cancelling one person's queued imports straight to importDataUseCase.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.cancelQueuedImportsAction(
    personId: String,
) {
    importDataUseCase.cancelQueuedImports(personId)
}
