package io.jibble.desktopclient.logic.kiosk

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.generic.PubSubNotification
import kotlinx.coroutines.withContext

/**
 * Checks for a newer version on the IO dispatcher, brings up the window and either
 * presents the update or tells the user they already have the latest version.
 */
internal suspend fun KioskInteractor.checkForUpdates() {
    val updateAvailable = withContext(ioDispatcher) {
        versionUpdateUseCase.updateAvailable()
    }

    // The window is requested before either outcome, so the update prompt or the latest-version
    // message has a window to appear in.
    pubSubService.publish(
        PubSubNotification.TrayActionRequiresWindow,
        null
    )

    if (updateAvailable) {
        presentVersionUpdate()
    } else {
        // Nothing is shown when no view model is attached.
        viewModel?.showMessage(
            R.strings.tray_message_you_have_the_latest_version.desc().localized()
        )
    }
}
