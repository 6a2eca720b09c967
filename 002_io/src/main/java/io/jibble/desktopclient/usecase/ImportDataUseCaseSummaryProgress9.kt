/*
 * Switches to mainDispatcher, atomically adds count to the shared completed counter, and hands the
 * updated count and total to onProgress if present.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

internal suspend fun ImportDataUseCase.summaryProgress9(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
    count: Int,
) {
    withContext(mainDispatcher) {
        // The safe call skips both the increment and the report when onProgress is null; with
        // completed at 2 and count 4, the callback receives 6.
        onProgress?.invoke(completed.addAndGet(count), total)
    }
}
