/*
 * Cancels the person's queued imports, logs any failure, then reports the migration as completed,
 * so a failed cancel does not block completion.
 */
package io.jibble.desktopclient.logic.migration

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.getScopeName

suspend fun MigrationInteractor.discardQueuedRowsAndComplete(
    scope: CoroutineScope,
    personId: String,
) {
    try {
        importDataUseCase.cancelQueuedImports(personId)
    } catch (caught: CancellationException) {
        throw caught
    } catch (error: Throwable) {
        loggingService.error(
            tag = scope.getScopeName(),
            message = "Discarding staged import rows failed: ${error.message}",
        )
    }
    delegate.migrationCompleted()
}
