package io.jibble.desktopclient.logic.faileduploadslist

internal class ResetFailedScreenshotSync(
  private val interactor: FailedUploadsListInteractor,
  private val screenshotId: String
) {

  // Yields null when no person id is known, so nothing is synced.
  suspend operator fun invoke() =
    interactor.run {
      // Errors are reset before syncing, and even when no person id allows a sync.
      screenshotRepository.resetFailedUploadErrors(screenshotId)
      personId?.let {
        screenshotRepository.syncLocalToRemoteScreenshots(it, listOf(screenshotId))
      }
    }
}
