package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

/**
 * Adds each reported count to the completed total and passes it to the progress callback
 * on the main dispatcher.
 */
private fun ImportDataUseCase.ReportProgressBatch(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
): suspend (Int) -> Unit =
    { count ->
        withContext(mainDispatcher) {
            // addAndGet sits inside the safe call, so completed only grows while a callback
            // exists; e.g. 7+1 reports 8.
            onProgress?.invoke(completed.addAndGet(count), total)
        }
    }
