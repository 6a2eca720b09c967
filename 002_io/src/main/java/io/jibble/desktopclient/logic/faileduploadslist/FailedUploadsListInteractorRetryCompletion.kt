/*
 * Ends a retry by hiding the indicator, then either presenting errorBag's errors or clearing
 * selection, retrying offline uploads and closing.
 */
package io.jibble.desktopclient.logic.faileduploadslist

internal suspend fun FailedUploadsListInteractor.completeRetry() {
    viewModel?.showActivityIndicator(false)

    if (errorBag.containsError()) {
        presentErrors()
    } else {
        clearSelection()
        delegate.retryOfflineEntryUploads()
        close()
    }
}
