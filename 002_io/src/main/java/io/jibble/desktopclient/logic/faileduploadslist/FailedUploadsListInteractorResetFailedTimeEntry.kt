/*
 * Resets one failed time entry while the activity indicator shows, collecting failures in
 * errorBag, then re-presents the list.
 */
package io.jibble.desktopclient.logic.faileduploadslist

internal suspend fun FailedUploadsListInteractor.resetFailedTimeEntry(timeEntryId: String) {
    viewModel?.showActivityIndicator(true)

    errorBag.wrapTask(resetFailedTimeEntryTask(timeEntryId))

    viewModel?.showActivityIndicator(false)

    presentFailedUploadList()
}
