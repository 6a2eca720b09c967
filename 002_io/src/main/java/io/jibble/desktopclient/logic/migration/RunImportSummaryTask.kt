/*
 * Runs one import pass for a person and reports each completed/total progress update through the
 * interactor. The resulting summary goes back through a shared reference cell, which the caller
 * reads after run returns.
 */
package io.jibble.desktopclient.logic.migration

import io.jibble.desktopclient.domain.ImportSummary
import kotlin.jvm.internal.Ref

internal class RunImportSummaryTask(
    private val summary: Ref.ObjectRef<ImportSummary>,
    private val retryFailed: Boolean,
    private val interactor: MigrationInteractor,
    private val personId: String,
) {
    suspend fun run() {
        // retryFailed picks between retrying earlier failed imports and importing queued data.
        summary.element = if (retryFailed) {
            interactor.importDataUseCase.retryFailedImports(personId) { completed, total ->
                interactor.presentImportProgress(completed, total)
            }
        } else {
            interactor.importDataUseCase.importQueuedData(personId) { completed, total ->
                interactor.presentImportProgress(completed, total)
            }
        }
    }
}
