/*
 * Declares the native platform operations the desktop client uses, and NativeAPI implements each
 * one as an external call into a native library. Several come as query and request pairs, for
 * screen recording, notifications and the camera. The menu bar timer is set up by one call that
 * supplies a callback and the item labels, and is then adjusted with visibility flags.
 */
package io.jibble.desktopclient.platform

interface NativeAPIInterface {

    fun getFreeDiskSpace(): Long

    fun canRecordScreen(): Boolean

    fun requestRecordScreenPermission(): Boolean

    fun canShowNotifications(): Boolean

    fun requestShowNotificationPermission()

    fun setNotificationActivationCallback(callback: NotificationActivationCallback?)

    fun isAppInLoginItems(): Boolean

    fun startPowerListener(callback: PowerListenerCallback?)

    fun stopPowerListener()

    fun isJibbleInstanceAlreadyRunning(): Boolean

    fun relaunchApplication(bundlePath: String?): Boolean

    fun showNativeNotification(title: String?, body: String?)

    fun setMenuBarTimerTitle(title: String?, imageData: ByteArray?)

    fun getStorefrontCountryCode(): String?

    fun setMenuBarTimerMenuCallback(
        callback: MenuBarTimerMenuCallback?,
        showJibbleText: String?,
        hideJibbleText: String?,
        clockInText: String?,
        clockOutText: String?,
        startBreakText: String?,
        endBreakText: String?,
        addTimeEntryText: String?,
        addHoursText: String?,
        helpText: String?,
        checkForUpdatesText: String?,
        settingsText: String?,
        restoreDefaultSizeText: String?,
        signOutText: String?,
        quitText: String?,
        switchToPersonalModeText: String?
    )

    /**
     * The flags are positional and in a different order from the label list, since sign out comes
     * before settings here. There are no flags for the show or add-hours items.
     */
    fun updateMenuBarTimerMenuVisibility(
        hideJibbleVisible: Boolean,
        clockInVisible: Boolean,
        clockOutVisible: Boolean,
        startBreakVisible: Boolean,
        endBreakVisible: Boolean,
        addTimeEntryVisible: Boolean,
        helpVisible: Boolean,
        signOutVisible: Boolean,
        settingsVisible: Boolean,
        checkForUpdatesVisible: Boolean,
        restoreDefaultSizeVisible: Boolean,
        quitVisible: Boolean,
        switchToPersonalModeVisible: Boolean
    )

    fun canUseCamera(): Boolean

    fun requestCameraPermission(): Boolean

    fun startCamera(): Boolean

    /**
     * Both frame captures return nullable byte arrays, so callers must handle a null frame.
     */
    fun captureCameraFrame(): ByteArray?

    fun captureCameraFrameRaw(dimensions: IntArray?): ByteArray?

    fun stopCamera()
}
