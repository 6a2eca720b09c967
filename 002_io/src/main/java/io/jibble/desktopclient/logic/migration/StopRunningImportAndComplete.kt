package io.jibble.desktopclient.logic.migration

import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin

/**
 * Cancels the running import, waits for its cancellation to finish, then tells the delegate
 * that the migration is complete.
 */
private suspend fun MigrationInteractor.stopRunningImportAndComplete(runningImport: Job) {
    // Joining ensures the import's cancellation handling has finished before completion is
    // reported.
    runningImport.cancelAndJoin()
    delegate.migrationCompleted()
}
