/*
 * Adds a batch count to a shared atomic counter and reports the running total with the overall
 * total to an optional callback on mainDispatcher.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

internal suspend fun ImportDataUseCase.summaryProgress7(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
    count: Int,
) {
    withContext(mainDispatcher) {
        // With a null callback, addAndGet is skipped and the counter stays unchanged; with
        // completed at 5 and count 3, the callback gets (8, total).
        onProgress?.invoke(completed.addAndGet(count), total)
    }
}
