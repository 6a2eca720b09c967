/*
 * Advances the shared completed counter by count, then reports progress.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

suspend fun importQueuedDataIncrement(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    count: Int,
    total: Int
) {
    // The counter still advances when onProgress is null.
    onProgress?.invoke(completed.addAndGet(count), total)
}
