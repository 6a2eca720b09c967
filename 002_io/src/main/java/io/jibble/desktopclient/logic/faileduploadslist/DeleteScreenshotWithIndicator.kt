/*
 * Shows the activity indicator, then runs the screenshot delete-and-refresh step inside
 * errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.faileduploadslist

internal suspend fun FailedUploadsListInteractor.deleteScreenshotWithIndicator(screenshotId: String) {
    viewModel?.showActivityIndicator(true)
    errorBag.wrapTask {
        deleteScreenshotAndRefresh(screenshotId)
    }
}
