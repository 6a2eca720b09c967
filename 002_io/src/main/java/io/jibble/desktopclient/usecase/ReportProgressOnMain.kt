package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.withContext

/**
 * Adds each reported count to the completed total and passes it to the progress callback
 * on the main dispatcher.
 */
private fun ImportDataUseCase.ReportProgressOnMain(
    onProgress: (suspend (Int, Int) -> Unit)?,
    completed: AtomicInteger,
    total: Int,
): suspend (Int) -> Unit =
    { count ->
        withContext(mainDispatcher) {
            // If onProgress is null, addAndGet never runs, so completed stops advancing; otherwise
            // 3 done plus 2 reports (5, total).
            onProgress?.invoke(completed.addAndGet(count), total)
        }
    }
