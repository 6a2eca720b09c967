/*
 * Holds the Compose state for the main window, tray icon and menu, notifications and warning
 * dialogs, and passes every UI event straight to MainInteractor. The interactor answers through
 * the MainContract overrides, which only write the private backing fields, while the UI observes
 * the delegated properties and recomposes on change. Fields of type Unit? act as one-shot signals
 * that the contract sets to Unit. They are exposed as var, as are pendingWindowHeight and
 * notification, so a consumer can write them, for instance back to null.
 */
package io.jibble.desktopclient.ui.main

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.window.Notification
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.TrayMenuAction
import io.jibble.desktopclient.domain.ui.TrayMenuAnchorUI
import io.jibble.desktopclient.domain.ui.TrayMenuItemUI
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogDelegate
import io.jibble.desktopclient.logic.settings.main.MainContract
import io.jibble.desktopclient.logic.settings.main.MainInteractor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class MainViewModel(
    private val interactor: MainInteractor
) : BaseViewModel(), MainContract {
    private var _clockInActiveState by mutableStateOf(value = false)
    val clockInActiveState by ::_clockInActiveState

    private var _clockOutActiveState by mutableStateOf(value = false)
    val clockOutActiveState by ::_clockOutActiveState

    private var _screenshotsRecordingActiveState by mutableStateOf(value = false)
    val screenshotsRecordingActiveState by ::_screenshotsRecordingActiveState

    private var _isTrayMacIconStyle by mutableStateOf(value = false)
    val trayIconStyleMac by ::_isTrayMacIconStyle

    private var _isTrayVisible by mutableStateOf(value = false)
    val trayVisible by ::_isTrayVisible

    private var _trayMenuItems by mutableStateOf<List<TrayMenuItemUI>>(value = emptyList())
    val trayMenuItems by ::_trayMenuItems

    private var _trayMenuAnchor by mutableStateOf<TrayMenuAnchorUI?>(value = null)
    val trayMenuAnchor by ::_trayMenuAnchor

    private var _trayTooltip by mutableStateOf<String?>(null)
    val trayTooltip by ::_trayTooltip

    private var _isRunning by mutableStateOf(true)
    val isRunning by ::_isRunning

    private var _isWindowMinimized by mutableStateOf(false)
    val isWindowMinimized by ::_isWindowMinimized

    private var _isWindowVisible by mutableStateOf(true)
    val isWindowVisible by ::_isWindowVisible

    /**
     * mutableStateOf ignores a write equal to the current value. If this stays Unit after use, a
     * second bringToFrontWindows call notifies nobody, and clearing it to null lets the next
     * signal be seen. The macOS, resetKoin and reloadWindowPlacement signals behave the same way.
     */
    private var _bringToFrontActionWindows by mutableStateOf<Unit?>(null)
    var bringToFrontActionWindows by ::_bringToFrontActionWindows

    private var _bringToFrontActionMacOS by mutableStateOf<Unit?>(null)
    var bringToFrontActionMacOS by ::_bringToFrontActionMacOS

    private var _notification by mutableStateOf<Notification?>(null)
    var notification by ::_notification

    private var _alertMessage by mutableStateOf<String?>(value = null)
    val alertMessage by ::_alertMessage

    private var _isUpdateProgressVisible by mutableStateOf(false)
    val updateProgressVisible by ::_isUpdateProgressVisible

    private var _isQuitJibbleWarningDialogVisible by mutableStateOf(false)
    val quitJibbleWarningVisible by ::_isQuitJibbleWarningDialogVisible

    /**
     * Koin parameters for the quit warning dialog, built from its delegate, and null when the
     * dialog is shown without one.
     */
    private var _quitJibbleWarningParametersHolder by mutableStateOf<ParametersHolder?>(null)
    val quitJibbleWarningParametersHolder by ::_quitJibbleWarningParametersHolder

    private var _resetKoin by mutableStateOf<Unit?>(null)
    var resetKoin by ::_resetKoin

    private var _isDataUploadInProgressWarningVisible by mutableStateOf(false)
    val dataUploadInProgressWarningVisible by ::_isDataUploadInProgressWarningVisible

    /**
     * Height requested by the interactor through applyWindowHeight. The same equal-value rule
     * applies, so requesting 600 twice in a row with no clear in between is seen only once.
     */
    private var _pendingWindowHeight by mutableStateOf<Int?>(null)
    var pendingWindowHeight by ::_pendingWindowHeight

    private var _reloadWindowPlacement by mutableStateOf<Unit?>(null)
    var reloadWindowPlacement by ::_reloadWindowPlacement

    /**
     * Read from the interactor while this view model is being constructed, so the interactor must
     * already answer isKioskMode at that point; showKioskModeEnabled replaces the value later.
     */
    private var _isKioskModeEnabled by mutableStateOf(interactor.isKioskMode())
    val isKioskModeEnabled by ::_isKioskModeEnabled

    fun loadData() {
        interactor.loadApp()
    }

    fun close() {
        interactor.close()
    }

    fun closeQuitDialog() {
        interactor.closeJibbleDialog()
    }

    fun trayAction() {
        interactor.trayAction()
    }

    /**
     * Passes the click position unchanged; the menu's placement reaches the UI only through
     * showTrayMenu, the sole writer of trayMenuAnchor.
     */
    fun trayMenuRequested(x: Int, y: Int) {
        interactor.trayMenuRequested(x, y)
    }

    fun dismissTrayMenu() {
        interactor.dismissTrayMenu()
    }

    fun trayMenuItemSelected(action: TrayMenuAction) {
        interactor.trayMenuItemSelected(action)
    }

    fun trayMenuItemHovered(action: TrayMenuAction?) {
        interactor.trayMenuItemHovered(action)
    }

    fun trayMenuArrowDownPressed() {
        interactor.trayMenuArrowDownPressed()
    }

    fun trayMenuArrowUpPressed() {
        interactor.trayMenuArrowUpPressed()
    }

    fun trayMenuEnterPressed() {
        interactor.trayMenuEnterPressed()
    }

    fun dismissAlertMessage() {
        interactor.dismissAlertMessage()
    }

    fun changeMinimizeState(minimized: Boolean) {
        interactor.changeMinimizeState(minimized)
    }

    /**
     * Returns whatever the interactor reports, with no state kept here.
     */
    fun verifySingleInstanceIsRunning() = interactor.verifySingleInstanceIsRunning()

    fun quitAnyway() {
        interactor.quitAnyway()
    }

    fun cancelDataUploadWarning() {
        interactor.cancelDataUploadWarning()
    }

    fun initialWindowWidth() = interactor.initialWindowWidth()

    fun initialWindowHeight() = interactor.initialWindowHeight()

    /**
     * Reports the window's actual height back, as distinct from pendingWindowHeight, which carries
     * a height to apply.
     */
    fun onWindowHeightChanged(height: Int) {
        interactor.onWindowHeightChanged(height)
    }

    override fun showDataUploadInProgressWarning(show: Boolean) {
        _isDataUploadInProgressWarningVisible = show
    }

    override fun resetKoin() {
        _resetKoin = Unit
    }

    override fun showQuitJibbleWarning(show: Boolean, delegate: QuitJibbleWarningDialogDelegate?) {
        // The holder is written before the visibility flag, so a reader that sees the dialog
        // visible already finds its parameters. Hiding it with a null delegate also clears them.
        _quitJibbleWarningParametersHolder = delegate?.let { parametersOf(it) }
        _isQuitJibbleWarningDialogVisible = show
    }

    /**
     * Only sets the flag; no method in this class sets it back to false.
     */
    override fun showUpdateProgress() {
        _isUpdateProgressVisible = true
    }

    override fun presentClockInActiveState(active: Boolean) {
        _clockInActiveState = active
    }

    override fun presentClockOutActiveState(active: Boolean) {
        _clockOutActiveState = active
    }

    override fun presentScreenshotsActiveState(active: Boolean) {
        _screenshotsRecordingActiveState = active
    }

    override fun showTrayIconStyleMac(mac: Boolean) {
        _isTrayMacIconStyle = mac
    }

    override fun showTrayVisible(visible: Boolean) {
        _isTrayVisible = visible
    }

    override fun showTrayMenuItems(items: List<TrayMenuItemUI>) {
        _trayMenuItems = items
    }

    /**
     * A null anchor clears the anchor state, while the item list in trayMenuItems is kept.
     */
    override fun showTrayMenu(anchor: TrayMenuAnchorUI?) {
        _trayMenuAnchor = anchor
    }

    override fun showTrayTooltip(text: String) {
        _trayTooltip = text
    }

    /**
     * Turns isRunning false, and nothing here sets it true again.
     */
    override fun quitApp() {
        _isRunning = false
    }

    override fun showNotification(text: String) {
        // A new Notification is built on each call, titled with the localized R.strings.jibble
        // resource and carrying the given text as its message.
        _notification = Notification(
            title = R.strings.jibble.desc().localized(),
            message = text,
            type = Notification.Type.Info,
        )
    }

    /**
     * A null text clears the alert message.
     */
    override fun showAlertNotification(text: String?) {
        _alertMessage = text
    }

    override fun showWindowMinimized(minimized: Boolean) {
        _isWindowMinimized = minimized
    }

    override fun showWindowVisible(visible: Boolean) {
        _isWindowVisible = visible
    }

    override fun bringToFrontWindows() {
        _bringToFrontActionWindows = Unit
    }

    override fun bringToFrontMacOS() {
        _bringToFrontActionMacOS = Unit
    }

    override fun applyWindowHeight(height: Int) {
        _pendingWindowHeight = height
    }

    override fun reloadWindowPlacement() {
        _reloadWindowPlacement = Unit
    }

    override fun showKioskModeEnabled(enabled: Boolean) {
        _isKioskModeEnabled = enabled
    }
}
