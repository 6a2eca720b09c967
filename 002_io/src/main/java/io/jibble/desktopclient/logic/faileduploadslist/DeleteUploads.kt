/*
 * Deletes uploads, then upload records, on ioDispatcher, then notifies on mainDispatcher.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import kotlinx.coroutines.withContext

internal suspend fun FailedUploadsListInteractor.deleteUploads() {
    withContext(ioDispatcher) {
        deleteUploadsInBackground()
    }

    withContext(ioDispatcher) {
        deleteUploadRecordsInBackground()
    }

    // Reached only after both withContext blocks have returned.
    withContext(mainDispatcher) {
        notifyUploadsDeletedOnMain()
    }
}
