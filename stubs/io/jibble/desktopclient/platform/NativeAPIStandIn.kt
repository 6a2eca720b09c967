// Stand-in for the app's native library (libjibbledesktop .dll/.dylib, loaded by NativeAPI), which can't be
// had and exists only for Windows and macOS. On other systems ServicesModule binds NativeAPIInterface to this:
// the single-instance check is a lock file in the app data folder, notifications go through the system tray,
// screen capture needs no permission, and the macOS menu bar, power events and the camera are absent.
package io.jibble.desktopclient.platform

import io.jibble.desktopclient.service.local.FileService
import java.awt.SystemTray
import java.io.File
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.nio.file.StandardOpenOption

class NativeAPIStandIn : NativeAPIInterface {

    /** Held for the life of the process once this instance is the running one. */
    private var instanceLock: FileLock? = null

    override fun getFreeDiskSpace(): Long = File(System.getProperty("user.home")).usableSpace / (1024 * 1024)

    override fun canRecordScreen(): Boolean = true

    override fun requestRecordScreenPermission(): Boolean = true

    override fun canShowNotifications(): Boolean = SystemTray.isSupported()

    override fun requestShowNotificationPermission() {}

    override fun setNotificationActivationCallback(callback: NotificationActivationCallback?) {}

    override fun isAppInLoginItems(): Boolean = false

    override fun startPowerListener(callback: PowerListenerCallback?) {}

    override fun stopPowerListener() {}

    /** True when another process holds the instance lock file. */
    @Synchronized
    override fun isJibbleInstanceAlreadyRunning(): Boolean {
        if (instanceLock != null) return false
        val channel = FileChannel.open(
            File(FileService.generatePath("instance.lock")).toPath(),
            StandardOpenOption.CREATE,
            StandardOpenOption.WRITE,
        )
        instanceLock = try {
            channel.tryLock()
        } catch (_: OverlappingFileLockException) {
            null
        }
        if (instanceLock == null) channel.close()
        return instanceLock == null
    }

    override fun relaunchApplication(bundlePath: String?): Boolean = false

    override fun showNativeNotification(title: String?, body: String?) {}

    override fun setMenuBarTimerTitle(title: String?, imageData: ByteArray?) {}

    override fun getStorefrontCountryCode(): String? = null

    override fun setMenuBarTimerMenuCallback(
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
    ) {}

    override fun updateMenuBarTimerMenuVisibility(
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
    ) {}

    override fun canUseCamera(): Boolean = false

    override fun requestCameraPermission(): Boolean = false

    override fun startCamera(): Boolean = false

    override fun captureCameraFrame(): ByteArray? = null

    override fun captureCameraFrameRaw(dimensions: IntArray?): ByteArray? = null

    override fun stopCamera() {}
}
