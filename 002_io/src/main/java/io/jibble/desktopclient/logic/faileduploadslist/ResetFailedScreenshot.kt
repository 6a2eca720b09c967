/*
 * Clears the upload errors of one failed screenshot and, when a person id is known, syncs it to
 * the remote. It then tells the delegate and reloads both failed-upload lists into the interactor.
 * All of this runs inside the error bag, between showing and hiding the activity indicator.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import kotlinx.coroutines.withContext

internal class ResetFailedScreenshot(
    private val interactor: FailedUploadsListInteractor,
    private val screenshotId: String,
) {

    suspend fun run() {
        interactor.viewModel?.showActivityIndicator(true)

        interactor.errorBag.wrapTask {
            withContext(interactor.ioDispatcher) {
                interactor.screenshotRepository.resetFailedUploadErrors(arrayOf(screenshotId))

                // A missing person id skips only the sync; the reset and both reloads still
                // happen.
                val personId = interactor.personId ?: return@withContext

                interactor.screenshotRepository.syncLocalToRemoteScreenshot(personId, screenshotId)
            }

            interactor.delegate.failedUploadsListUpdated()

            interactor.failedUploadTimeEntries = withContext(interactor.ioDispatcher) {
                interactor.timeEntryRepository.getFailedUploadsErrors()
            }

            interactor.failedUploadScreenshots = withContext(interactor.ioDispatcher) {
                interactor.screenshotRepository.getFailedUploadsErrors()
            }
        }

        interactor.viewModel?.showActivityIndicator(false)
        interactor.presentFailedUploadList()
    }
}
