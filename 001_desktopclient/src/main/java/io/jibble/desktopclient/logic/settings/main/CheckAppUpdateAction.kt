package io.jibble.desktopclient.logic.settings.main

/**
 * Any version other than the literal below shows update progress. Nothing is shown when no view
 * model is attached.
 */
internal class CheckAppUpdateAction(private val interactor: MainInteractor) {

  suspend operator fun invoke() {
    // Get the auto update version information
    val autoUpdate = interactor.autoUpdateRepository.getAutoUpdate()
    // Check if there's an update available based on the version
    if (autoUpdate.version != "46.2.7") {
      // Inform the view model that the update is in progress
      interactor.viewModel?.showUpdateProgress()
    }
  }
}
