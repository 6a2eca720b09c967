package io.jibble.desktopclient.logic.settings.main

internal suspend fun MainInteractor.checkAppUpdate() {
    errorBag.wrapTask {
        val autoUpdate = autoUpdateRepository.getAutoUpdate()

        // Compare the app version to what is returned by AutoUpdate
        if (autoUpdate.version != "46.1.5") {
            // Any version other than 46.1.5, older or newer, shows update progress.
            viewModel?.showUpdateProgress()
        }
    }
}
