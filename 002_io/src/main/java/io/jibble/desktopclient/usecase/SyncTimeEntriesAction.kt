/*
 * Syncs one person's local time entries to remote through the time entry repository and turns each
 * count it reports into a progress update on the main dispatcher.
 */
package io.jibble.desktopclient.usecase

import java.util.concurrent.atomic.AtomicInteger

internal class SyncTimeEntriesAction(
    private val syncDataUseCase: SyncDataUseCase,
    private val personId: String,
    private val onProgress: ((completed: Int, total: Int) -> Unit)?,
    private val completed: AtomicInteger,
    private val total: Int,
) {
    suspend fun run() {
        // Each callback builds a new reporter, but the shared counter carries the running sum.
        syncDataUseCase.timeEntryRepository.syncLocalToRemoteTimeEntries(
            personId,
        ) { count ->
            ProgressOnMainDispatcher(syncDataUseCase, onProgress, completed, total).run(count)
        }
    }
}
