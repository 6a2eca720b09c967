/*
 * Syncs one person's local screenshots to remote through the screenshot repository and turns each
 * count it reports into a progress update on the main dispatcher.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

internal class SyncScreenshotsAction(
    private val syncDataUseCase: SyncDataUseCase,
    private val personId: String,
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val total: Int,
) {
    suspend fun run() {
        // Each callback builds a new reporter, but all of them share one counter, so the counts
        // add up.
        syncDataUseCase.screenshotRepository.syncLocalToRemoteScreenshots(
            personId,
        ) { count ->
            ScreenshotProgressOnMainDispatcher(syncDataUseCase, onProgress, completed, total).run(count)
        }
    }
}
