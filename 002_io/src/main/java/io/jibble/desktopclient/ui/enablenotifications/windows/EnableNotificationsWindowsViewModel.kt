/*
 * Passes the allow and deny choices from the Windows notifications screen to the interactor,
 * adding no state or logic of its own.
 */
package io.jibble.desktopclient.ui.enablenotifications.windows

import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.enablenotifications.windows.EnableNotificationsWindowsInteractor

class EnableNotificationsWindowsViewModel(
    private val interactor: EnableNotificationsWindowsInteractor,
) : BaseViewModel() {
    fun allowNotifications() {
        interactor.allowNotifications()
    }

    fun denyNotifications() {
        interactor.denyNotifications()
    }
}
