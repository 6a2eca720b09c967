/*
 * Loads the failed-upload list for display. It shows the activity indicator, stores the session's
 * person id and the time-entry and screenshot upload errors on the interactor, then hides the
 * indicator and presents the list.
 */
package io.jibble.desktopclient.logic.faileduploadslist

import kotlinx.coroutines.withContext

internal class FailedUploadsLoader(private val interactor: FailedUploadsListInteractor) {

  suspend operator fun invoke() {
    interactor.viewModel?.showActivityIndicator(true)

    interactor.errorBag.wrapTask {
      val session = interactor.userRepository.getSession()
      // A missing session leaves personId null.
      interactor.personId = session?.personId
      interactor.failedUploadTimeEntries =
        withContext(interactor.ioDispatcher) {
          interactor.timeEntryRepository.getFailedUploadsErrors()
        }
      interactor.failedUploadScreenshots =
        withContext(interactor.ioDispatcher) {
          interactor.screenshotRepository.getFailedUploadsErrors()
        }
    }

    interactor.viewModel?.showActivityIndicator(false)

    interactor.presentFailedUploadList()
  }
}
