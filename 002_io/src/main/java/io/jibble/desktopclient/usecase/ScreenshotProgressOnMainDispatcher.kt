/*
 * Moves each screenshot progress report onto the main dispatcher from SyncDataUseCase, where
 * ReportScreenshotProgressAction adds the batch count and calls the callback.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.withContext

internal class ScreenshotProgressOnMainDispatcher(
    private val syncDataUseCase: SyncDataUseCase,
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val total: Int,
) {
    suspend fun run(count: Int) {
        // withContext suspends the caller until the report has run.
        withContext(syncDataUseCase.mainDispatcher) {
            ReportScreenshotProgressAction(onProgress, completed, count, total).run()
        }
    }
}
