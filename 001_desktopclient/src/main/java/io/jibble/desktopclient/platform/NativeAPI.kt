/*
 * Binds the platform interface to a native library. Creating an instance loads the right library
 * for the platform from the Compose resources directory. Every other member is an external
 * declaration that is resolved against that library. So the object must be constructed before any
 * call. The library must also export a matching symbol for each declaration, or that call throws
 * at runtime.
 */
package io.jibble.desktopclient.platform

import io.jibble.desktopclient.service.local.DeviceService

import java.io.File

class NativeAPI : NativeAPIInterface {

    init {
        // If the resources-dir property is unset, getProperty returns null and the File
        // constructor throws, so construction fails before any library is loaded.
        val dir = File(System.getProperty("compose.application.resources.dir"))

        // Only macOS gets the dylib; every other system is sent to the dll path.
        if (DeviceService().isMac) {
            // System.load needs an absolute path and throws UnsatisfiedLinkError if the file is
            // missing or cannot be loaded.
            System.load("${dir.absolutePath}/libjibbledesktop.dylib")
        } else {
            System.load("${dir.absolutePath}/libjibbledesktop.dll")
        }
    }

    external override fun canRecordScreen(): Boolean

    external override fun requestRecordScreenPermission(): Boolean

    external override fun canShowNotifications(): Boolean

    external override fun requestShowNotificationPermission()

    external override fun setNotificationActivationCallback(callback: NotificationActivationCallback?)

    external override fun isAppInLoginItems(): Boolean

    external override fun startPowerListener(callback: PowerListenerCallback?)

    external override fun stopPowerListener()

    external override fun isJibbleInstanceAlreadyRunning(): Boolean

    external override fun relaunchApplication(bundlePath: String?): Boolean

    external override fun getFreeDiskSpace(): Long

    external override fun showNativeNotification(title: String?, body: String?)

    external override fun getStorefrontCountryCode(): String?

    external override fun setMenuBarTimerTitle(title: String?, imageData: ByteArray?)

    external override fun setMenuBarTimerMenuCallback(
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

    external override fun updateMenuBarTimerMenuVisibility(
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

    external override fun canUseCamera(): Boolean

    external override fun requestCameraPermission(): Boolean

    external override fun startCamera(): Boolean

    /**
     * Its nullable return lets native code report a missing frame as null, so callers must check
     * before using it.
     */
    external override fun captureCameraFrame(): ByteArray?

    external override fun captureCameraFrameRaw(dimensions: IntArray?): ByteArray?

    external override fun stopCamera()
}
