package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

/**
 * Adds each reported count to the completed total and passes it to the progress callback
 * on the main dispatcher.
 */
private fun ImportDataUseCase.ReportImmediateProgress(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
): suspend (Int) -> Unit =
    { count ->
        withContext(mainDispatcher) {
            // The atomic add keeps concurrent reports summed; a null callback skips the add
            // entirely, leaving completed unchanged.
            onProgress?.invoke(completed.addAndGet(count), total)
        }
    }
