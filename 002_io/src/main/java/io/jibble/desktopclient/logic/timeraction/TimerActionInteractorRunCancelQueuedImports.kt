/*
 * Cancels queued imports while the activity indicator shows; on error presents errorBag, otherwise
 * hides the pending banner and logs analytics.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.runCancelQueuedImports(
    personId: String,
) {
    viewModel?.showActivityIndicator(true)
    // Cleared first so hasError reports only this cancellation.
    errorBag.clear()

    cancelQueuedImportsTask(personId = personId)

    viewModel?.showActivityIndicator(false)

    if (errorBag.hasError()) {
        viewModel?.presentError(errorBag)
        return
    }

    viewModel?.showImportPendingBannerVisible(false)
    analyticsService.logEvent(event = "MigrationImportCancelled")
}
