/*
 * Logs a resume-after-upgrade analytics event, then restarts the import for this person through
 * the interactor.
 */
package io.jibble.desktopclient.logic.migration

internal class ResumeImportTask(
    private val interactor: MigrationInteractor,
    private val personId: String,
) {
    suspend fun run() {
        interactor.analyticsService.logEvent("MigrationImportResumedAfterUpgrade")
        interactor.runImport(personId)
    }
}
