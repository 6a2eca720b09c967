/*
 * Moves each time entry progress report onto the main dispatcher from SyncDataUseCase, where
 * ReportProgressAction adds the batch count to the shared counter and calls the callback.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.withContext

// Reports time entry sync progress on the main dispatcher
internal class ProgressOnMainDispatcher(
    private val syncDataUseCase: SyncDataUseCase,
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val total: Int,
) {
    suspend fun run(count: Int) {
        withContext(syncDataUseCase.mainDispatcher) {
            ReportProgressAction(onProgress, completed, count, total).run()
        }
    }
}
