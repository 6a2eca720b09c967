/*
 * Deletes a time entry record on ioDispatcher, then hides the activity indicator, notifies the
 * delegate and calls loadData.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import kotlinx.coroutines.withContext

internal suspend fun FailedUploadsListInteractor.deleteTimeEntryAndRefresh(timeEntryId: String) {
    withContext(ioDispatcher) {
        deleteTimeEntryRecord(timeEntryId)
    }

    viewModel?.showActivityIndicator(false)
    delegate.failedUploadsListUpdated()
    loadData()
}
