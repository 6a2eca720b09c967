/*
 * Declares the native platform operations the app uses, so callers can depend on this contract
 * rather than on NativeAPI directly. It groups permission checks and requests, notifications, disk
 * and single-instance queries, the menu bar timer with its callback, power events and camera
 * capture.
 */
package io.jibble.desktopclient.platform

interface NativeAPIInterface {
  fun getFreeDiskSpace(): Long

  fun canRecordScreen(): Boolean

  fun requestRecordScreenPermission(): Boolean

  fun canShowNotifications(): Boolean

  fun requestShowNotificationPermission()

  fun isAppInLoginItems(): Boolean

  fun startPowerListener(callback: PowerListenerCallback)

  fun stopPowerListener()

  fun isJibbleInstanceAlreadyRunning(): Boolean

  fun showNativeNotification(
    title: String,
    body: String,
  )

  fun setMenuBarTimerTitle(
    title: String,
    imageData: ByteArray,
  )

  fun getStorefrontCountryCode(): String

  fun setMenuBarTimerMenuCallback(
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
   * Takes 13 positional flags, two fewer than the 15 labels of setMenuBarTimerMenuCallback, so
   * passing them by name avoids shifting a value onto the wrong item.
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
    switchToPersonalModeVisible: Boolean,
  )

  fun canUseCamera(): Boolean

  fun requestCameraPermission(): Boolean

  /**
   * startCamera reports success as a Boolean that callers can check before capturing frames.
   */
  fun startCamera(): Boolean

  fun captureCameraFrame(): ByteArray

  fun captureCameraFrameRaw(dimensions: IntArray): ByteArray

  fun stopCamera()
}
