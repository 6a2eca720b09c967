/*
 * Operations the main window and tray expose to whatever drives them: tray menu items, anchor and
 * tooltip, the active states of clock in, clock out and screenshots, window visibility, height and
 * placement, notifications, errors, warnings, quitting and resetting Koin.
 */
package io.jibble.desktopclient.logic.settings.main

import io.jibble.desktopclient.domain.ui.TrayMenuAnchorUI
import io.jibble.desktopclient.domain.ui.TrayMenuItemUI
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogDelegate
import io.jibble.desktopclient.utils.error.ErrorBag

interface MainContract {
    /**
     * Called with no arguments, this passes show as false and no delegate.
     */
    fun showQuitJibbleWarning(show: Boolean = false, delegate: QuitJibbleWarningDialogDelegate? = null)

    fun showUpdateProgress()

    fun showTrayMenuItems(items: List<TrayMenuItemUI>)

    fun showTrayMenu(anchor: TrayMenuAnchorUI?)

    fun showTrayTooltip(text: String)

    fun presentClockInActiveState(active: Boolean)

    fun presentClockOutActiveState(active: Boolean)

    fun presentScreenshotsActiveState(active: Boolean)

    fun showTrayIconStyleMac(mac: Boolean)

    fun showTrayVisible(visible: Boolean)

    fun quitApp()

    fun showNotification(text: String)

    fun showAlertNotification(text: String?)

    fun showWindowMinimized(minimized: Boolean)

    fun showWindowVisible(visible: Boolean)

    /**
     * Windows and macOS each have their own bring-to-front call.
     */
    fun bringToFrontWindows()

    fun bringToFrontMacOS()

    fun resetKoin()

    fun presentError(errorBag: ErrorBag)

    fun showDataUploadInProgressWarning(show: Boolean)

    fun applyWindowHeight(height: Int)

    fun reloadWindowPlacement()

    fun showKioskModeEnabled(enabled: Boolean)
}
