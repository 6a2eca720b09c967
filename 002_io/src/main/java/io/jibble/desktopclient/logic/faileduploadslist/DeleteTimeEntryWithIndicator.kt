/*
 * Shows the activity indicator, then runs the time entry delete-and-refresh step inside
 * errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.faileduploadslist

internal suspend fun FailedUploadsListInteractor.deleteTimeEntryWithIndicator(timeEntryId: String) {
    viewModel?.showActivityIndicator(true)
    errorBag.wrapTask {
        deleteTimeEntryAndRefresh(timeEntryId)
    }
}
