/*
 * Asks the import use case whether this person has resumable imports and returns that answer. Any
 * failure other than cancellation is logged and turned into false. The caller's coroutine scope is
 * used only to name the log entry.
 */
package io.jibble.desktopclient.logic.timeraction

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope

import org.koin.core.component.getScopeName

class HasResumableCheck(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend fun execute(scope: CoroutineScope): Boolean {
        return try {
            interactor.importDataUseCase.hasResumableImports(personId)
        } catch (cause: CancellationException) {
            // Cancellation propagates; any other failure is logged and counts as "no resumable imports".
            throw cause
        } catch (error: Throwable) {
            interactor.loggingService.error(
                scope.getScopeName(),
                "Resumable import check failed: ${error.message}",
            )
            false
        }
    }
}
