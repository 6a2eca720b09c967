/*
 * Bridges Kotlin to a native library: every override is an external function whose body lives in
 * the dylib or dll that the init block loads, so construction must succeed before any method is
 * called. Menu and power callbacks are handed to native code, which calls back into the passed
 * objects.
 */
package io.jibble.desktopclient.platform

import io.jibble.desktopclient.service.local.DeviceService

import java.io.File

class NativeAPI : NativeAPIInterface {
  override external fun getFreeDiskSpace(): Long

  override external fun canRecordScreen(): Boolean

  override external fun requestRecordScreenPermission(): Boolean

  override external fun canShowNotifications(): Boolean

  override external fun requestShowNotificationPermission()

  override external fun isAppInLoginItems(): Boolean

  override external fun isJibbleInstanceAlreadyRunning(): Boolean

  override external fun showNativeNotification(
    title: String,
    body: String,
  )

  override external fun getStorefrontCountryCode(): String

  /**
   * Labels are positional and map one-to-one onto the MenuBarTimerMenuCallback methods; since
   * every parameter is a String, a swapped argument compiles silently, so named arguments are the
   * safer way to call it.
   */
  override external fun setMenuBarTimerMenuCallback(
    callback: MenuBarTimerMenuCallback,
    showJibbleText: String,
    hideJibbleText: String,
    clockInText: String,
    clockOutText: String,
    startBreakText: String,
    endBreakText: String,
    addTimeEntryText: String,
    addHoursText: String,
    helpText: String,
    checkForUpdatesText: String,
    settingsText: String,
    restoreDefaultSizeText: String,
    signOutText: String,
    quitText: String,
    switchToPersonalModeText: String,
  )

  /**
   * Has no flag for the show-Jibble or add-hours items, and its order differs from the label order
   * (signOut comes before settings).
   */
  override external fun updateMenuBarTimerMenuVisibility(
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
    switchToPersonalModeVisible: Boolean,
  )

  override external fun setMenuBarTimerTitle(
    title: String,
    imageData: ByteArray,
  )

  override external fun startPowerListener(callback: PowerListenerCallback)

  override external fun stopPowerListener()

  override external fun canUseCamera(): Boolean

  override external fun requestCameraPermission(): Boolean

  override external fun startCamera(): Boolean

  override external fun captureCameraFrame(): ByteArray

  override external fun captureCameraFrameRaw(dimensions: IntArray): ByteArray

  override external fun stopCamera()

  // Loads the platform-specific native library bundled with the app resources.
  init {
    // File(String) throws NullPointerException when this system property is unset, so constructing
    // NativeAPI outside a packaged Compose app fails here.
    val nativeResourcesDir = File(System.getProperty("compose.application.resources.dir"))
    val result =
      if (DeviceService().isMac) {
        nativeResourcesDir.absolutePath + "/libjibbledesktop.dylib"
      } else {
        nativeResourcesDir.absolutePath + "/libjibbledesktop.dll"
      }
    System.load(result)
  }
}
