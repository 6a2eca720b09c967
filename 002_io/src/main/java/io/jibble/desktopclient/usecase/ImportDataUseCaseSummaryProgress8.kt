/*
 * Advances a shared atomic completion counter by count, then passes the new value and total to an
 * optional progress callback on mainDispatcher.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

internal suspend fun ImportDataUseCase.summaryProgress8(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
    count: Int,
) {
    withContext(mainDispatcher) {
        // addAndGet runs only when onProgress is non-null; the atomic add gives each concurrent
        // caller its own updated total.
        onProgress?.invoke(completed.addAndGet(count), total)
    }
}
