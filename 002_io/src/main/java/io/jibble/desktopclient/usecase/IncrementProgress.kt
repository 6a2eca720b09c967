package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.CoroutineScope

/**
 * Adds the count to the completed total and reports it; the total only advances
 * when a progress callback is present.
 */
private fun IncrementProgress(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    count: Int,
    total: Int,
): suspend CoroutineScope.() -> Unit =
    {
        onProgress?.invoke(completed.addAndGet(count), total)
        Unit
    }
