package io.jibble.desktopclient.logic.faileduploadslist

import kotlinx.coroutines.withContext

/**
 * The steps of deleteUploads and the tasks handed to errorBag.wrapTask, doing what delete(),
 * retry() and resetFailedTimeEntry() do in one piece.
 */
internal suspend fun FailedUploadsListInteractor.deleteUploadsInBackground() {
    selectedScreenshots.forEach { screenshotRepository.deleteFailedUpload(it) }
}

internal suspend fun FailedUploadsListInteractor.deleteUploadRecordsInBackground() {
    selectedTimeEntries.forEach { timeEntryRepository.deleteFailedUpload(it) }
}

internal fun FailedUploadsListInteractor.notifyUploadsDeletedOnMain() {
    viewModel?.showActivityIndicator(false)
    clearSelection()
    delegate.failedUploadsListUpdated()
    close()
}

internal fun FailedUploadsListInteractor.resetFailedTimeEntryTask(timeEntryId: String): suspend () -> Unit = {
    ResetFailedTimeEntry(this, timeEntryId).run()
}

/** Resets the selected failures, screenshots first, as retry() does. */
internal fun FailedUploadsListInteractor.retryUploadsTask(): suspend () -> Unit = {
    withContext(ioDispatcher) {
        selectedScreenshots.forEach { screenshotRepository.resetFailedUpload(it) }
        selectedTimeEntries.forEach { timeEntryRepository.resetFailedUpload(it) }
    }
}
