/*
 * Starts time entry and screenshot sync for one person as two coroutines in the caller's scope,
 * sharing one completed counter and one total.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class SyncPersonDataScope(
    private val syncDataUseCase: SyncDataUseCase,
    private val personId: String,
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val total: Int,
) {
    suspend fun run(scope: CoroutineScope): Job {
        scope.launch {
            SyncTimeEntriesAction(syncDataUseCase, personId, onProgress, completed, total).run()
        }
        // Only the screenshot Job is returned, so joining it does not wait for the time entry
        // coroutine.
        return scope.launch {
            SyncScreenshotsAction(syncDataUseCase, personId, onProgress, completed, total).run()
        }
    }
}
