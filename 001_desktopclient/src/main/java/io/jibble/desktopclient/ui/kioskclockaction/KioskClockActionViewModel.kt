/*
 * Holds every value the kiosk clock-action screen shows as a Compose mutable state behind a
 * read-only getter, so composables that read a getter recompose when that state changes. Values
 * arrive only through the KioskClockActionContract overrides, each of which assigns one state,
 * except showCameraError, which assigns two. User actions and the Enter and Escape keys routed by
 * KioskClockActionKeyHandler go the other way and are forwarded unchanged to the interactor, so
 * this class makes no decisions of its own.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.ImageBitmap
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionContract
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionInteractor

/**
 * View-model for the kiosk clock-action screen.
 *
 * Mirrors the [KioskClockActionContract] state into Compose state and relays
 * user actions and key presses to the interactor.
 */
class KioskClockActionViewModel(
  private val interactor: KioskClockActionInteractor
) : BaseViewModel(), KioskClockActionContract {

  /**
   * Each private state is written only by its matching show* override below; the public getter
   * reads .value, which is what lets Compose track the read.
   */
  private val personNameState = mutableStateOf("")
  val personName: String get() = personNameState.value

  private val personAvatarUrlState = mutableStateOf<String?>(null)
  val personAvatarUrl: String? get() = personAvatarUrlState.value

  private val personInitialsState = mutableStateOf("")
  val personInitials: String get() = personInitialsState.value

  private val statusTextState = mutableStateOf("")
  val statusText: String get() = statusTextState.value

  /**
   * Starts at 0:00:00 instead of empty, so the text has a value before the first showDurationText
   * call; it stays hidden until showDurationVisible(true), since durationVisible starts false.
   */
  private val durationTextState = mutableStateOf("0:00:00")
  val durationText: String get() = durationTextState.value

  private val durationVisibleState = mutableStateOf(false)
  val durationVisible: Boolean get() = durationVisibleState.value

  private val activityNameState = mutableStateOf<String?>(null)
  val activityName: String? get() = activityNameState.value

  private val projectNameState = mutableStateOf<String?>(null)
  val projectName: String? get() = projectNameState.value

  private val chipsRowVisibleState = mutableStateOf(false)
  val chipsRowVisible: Boolean get() = chipsRowVisibleState.value

  /**
   * Stored exactly as passed to showActivityChipColor; nothing here parses or checks the hex
   * string, and null stays null.
   */
  private val activityChipColorHexState = mutableStateOf<String?>(null)
  val activityChipColorHex: String? get() = activityChipColorHexState.value

  private val showClockInState = mutableStateOf(false)
  val showClockIn: Boolean get() = showClockInState.value

  private val showClockOutState = mutableStateOf(false)
  val showClockOut: Boolean get() = showClockOutState.value

  private val showStartBreakState = mutableStateOf(false)
  val showStartBreak: Boolean get() = showStartBreakState.value

  private val showEndBreakState = mutableStateOf(false)
  val showEndBreak: Boolean get() = showEndBreakState.value

  private val showSwitchActivityState = mutableStateOf(false)
  val showSwitchActivity: Boolean get() = showSwitchActivityState.value

  private val selfieEnabledState = mutableStateOf(false)
  val selfieEnabled: Boolean get() = selfieEnabledState.value

  private val cameraPreviewState = mutableStateOf<ImageBitmap?>(null)
  val cameraPreview: ImageBitmap? get() = cameraPreviewState.value

  /**
   * The flag and the message are set together by showCameraError, so each call replaces the
   * previous message, and passing null clears it.
   */
  private val cameraErrorState = mutableStateOf(false)
  val cameraError: Boolean get() = cameraErrorState.value

  private val cameraErrorMessageState = mutableStateOf<String?>(null)
  val cameraErrorMessage: String? get() = cameraErrorMessageState.value

  /**
   * Starts true, unlike the button visibility flags, so actions count as enabled until the
   * interactor calls showActionsEnabled(false).
   */
  private val actionsEnabledState = mutableStateOf(true)
  val actionsEnabled: Boolean get() = actionsEnabledState.value

  /**
   * Each on* method uses an expression body, so it returns whatever the interactor call returns
   * and changes no state here.
   */
  fun loadData() = interactor.loadData()

  fun onDispose() = interactor.dispose()

  fun onClockIn() = interactor.clockIn()

  fun onClockOut() = interactor.clockOut()

  fun onStartBreak() = interactor.startBreak()

  fun onEndBreak() = interactor.endBreak()

  fun onSwitchActivity() = interactor.switchActivity()

  fun onCancel() = interactor.cancel()

  /**
   * KioskClockActionKeyHandler calls this on KeyDown of Enter or NumPadEnter and calls
   * onEnterKeyUp on KeyUp, so the interactor receives press and release as separate calls.
   */
  fun onEnterKeyDown() = interactor.enterKeyPressed()

  fun onEnterKeyUp() = interactor.enterKeyReleased()

  override fun showSelfieEnabled(enabled: Boolean) { selfieEnabledState.value = enabled }
  override fun showCameraPreview(frame: ImageBitmap?) { cameraPreviewState.value = frame }
  override fun showCameraError(show: Boolean, message: String?) {
    cameraErrorState.value = show
    cameraErrorMessageState.value = message
  }
  override fun showActionsEnabled(enabled: Boolean) { actionsEnabledState.value = enabled }

  override fun showPersonName(name: String) { personNameState.value = name }
  override fun showPersonAvatarUrl(url: String?) { personAvatarUrlState.value = url }
  override fun showPersonInitials(initials: String) { personInitialsState.value = initials }
  override fun showStatusText(text: String) { statusTextState.value = text }
  override fun showDurationText(text: String) { durationTextState.value = text }
  override fun showDurationVisible(show: Boolean) { durationVisibleState.value = show }
  override fun showActivityName(name: String?) { activityNameState.value = name }
  override fun showProjectName(name: String?) { projectNameState.value = name }
  override fun showChipsRowVisible(show: Boolean) { chipsRowVisibleState.value = show }
  override fun showActivityChipColor(colorHex: String?) { activityChipColorHexState.value = colorHex }
  /**
   * The five button flags are independent, and this class does not stop several from being shown
   * at once, so the interactor decides which combination appears.
   */
  override fun showClockInButtonVisible(show: Boolean) { showClockInState.value = show }
  override fun showClockOutButtonVisible(show: Boolean) { showClockOutState.value = show }
  override fun showStartBreakButtonVisible(show: Boolean) { showStartBreakState.value = show }
  override fun showEndBreakButtonVisible(show: Boolean) { showEndBreakState.value = show }
  override fun showSwitchActivityButtonVisible(show: Boolean) { showSwitchActivityState.value = show }
}
