/*
 * Returns the screenshot repository's failed-upload errors directly, with no dispatcher switch or
 * error wrapping.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import io.jibble.desktopclient.domain.UploadError

internal class ScreenshotUploadErrorsFetcher(
  private val interactor: FailedUploadsListInteractor
) {

  suspend operator fun invoke(): List<UploadError> {
    return interactor.screenshotRepository.getFailedUploadsErrors()
  }
}
