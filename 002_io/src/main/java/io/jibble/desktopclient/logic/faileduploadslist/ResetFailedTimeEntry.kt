/*
 * Clears the errors of one failed time entry and syncs it when a person id is known. It then
 * notifies the delegate and reloads both failed-upload lists. There is no error bag, activity
 * indicator or presentation call here, so exceptions reach the caller.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import kotlinx.coroutines.withContext

internal class ResetFailedTimeEntry(
    private val interactor: FailedUploadsListInteractor,
    private val timeEntryId: String,
) {

    suspend fun run() {
        withContext(interactor.ioDispatcher) {
            interactor.timeEntryRepository.resetFailedUploadErrors(arrayOf(timeEntryId))

            // Without a person id, only the sync is skipped.
            val personId = interactor.personId ?: return@withContext

            interactor.timeEntryRepository.syncLocalToRemoteTimeEntry(personId, timeEntryId)
        }

        interactor.delegate.failedUploadsListUpdated()

        interactor.failedUploadTimeEntries = withContext(interactor.ioDispatcher) {
            interactor.timeEntryRepository.getFailedUploadsErrors()
        }

        interactor.failedUploadScreenshots = withContext(interactor.ioDispatcher) {
            interactor.screenshotRepository.getFailedUploadsErrors()
        }
    }
}
