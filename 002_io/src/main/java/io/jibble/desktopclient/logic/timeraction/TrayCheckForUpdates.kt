/*
 * Handles a tray update check: loads the update state, publishes that a window is needed, then
 * shows either the update or a latest-version message.
 */
package io.jibble.desktopclient.logic.timeraction

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.generic.PubSubNotification

internal suspend fun TimerActionInteractor.trayCheckForUpdates() {
    loadVersionUpdate()
    pubSubService.publish(PubSubNotification.TrayActionRequiresWindow, null)
    if (versionUpdateAvailable) presentVersionUpdate(true)
    else viewModel?.showMessage(
        message = R.strings.tray_message_you_have_the_latest_version.desc().localized(),
    )
}
