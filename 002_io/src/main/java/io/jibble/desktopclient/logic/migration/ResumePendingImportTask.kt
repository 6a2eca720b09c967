package io.jibble.desktopclient.logic.migration

internal class ResumePendingImportTask(
    private val interactor: MigrationInteractor,
    private val personId: String,
) {
    suspend fun run() {
        interactor.analyticsService.logEvent("MigrationImportResumed")
        // The extra true argument is what sets this resume apart from ResumeImportTask.
        interactor.runImport(personId, true)
    }
}
