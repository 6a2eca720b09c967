/*
 * Adds count to the shared completed counter and reports the new value against total.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

suspend fun importQueuedDataSecondIncrement(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    count: Int,
    total: Int
) {
    onProgress?.invoke(completed.addAndGet(count), total)
}
