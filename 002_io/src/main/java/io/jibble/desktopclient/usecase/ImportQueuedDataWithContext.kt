/*
 * Wraps the shared-counter progress increment in a switch to the use case's mainDispatcher.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.withContext

// Progress updates are delivered on the main dispatcher.
suspend fun ImportDataUseCase.importQueuedDataWithContext(
    count: Int,
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
) = withContext(mainDispatcher) {
    // The counter is bumped inside the switch as well, not only the callback.
    importQueuedDataIncrement(onProgress, completed, count, total)
}
