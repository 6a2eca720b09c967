/*
 * Keeps the kiosk clock-action screen's display state as Compose mutable state and links it to an
 * interactor in both directions. The interactor pushes changes through the
 * KioskClockActionContract setters, each writing one backing state holder. Composables read the
 * matching read-only getters, so every write recomposes whatever read that value. Input goes the
 * other way: the lifecycle, button and Enter-key handlers forward straight to the interactor with
 * no logic of their own. loadData starts the flow, and onDispose, reached through
 * KioskClockActionViewDisposable, ends it.
 */
package io.jibble.desktopclient.ui.kioskclockaction

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionContract
import io.jibble.desktopclient.logic.kioskclockaction.KioskClockActionInteractor

class KioskClockActionViewModel(
    private val interactor: KioskClockActionInteractor
) : BaseViewModel(), KioskClockActionContract {

    // Backing state
    private val personNameState        = mutableStateOf("")
    /**
     * Nullable, unlike the name and initials, which start as empty strings.
     */
    private val personAvatarUrlState   = mutableStateOf<String?>(null)
    private val personInitialsState    = mutableStateOf("")
    private val statusTextState        = mutableStateOf("")
    /**
     * Starts at 0:00:00 with durationVisibleState false; text and visibility have separate
     * setters, so the interactor must set both to show a time.
     */
    private val durationTextState      = mutableStateOf("0:00:00")
    private val durationVisibleState   = mutableStateOf(false)
    private val activityNameState      = mutableStateOf<String?>(null)
    private val projectNameState       = mutableStateOf<String?>(null)
    private val chipsRowVisibleState   = mutableStateOf(false)
    /**
     * Both chip colors start transparent, so a chip drawn before the interactor sets them has no
     * visible fill or text.
     */
    private val activityChipBackgroundState = mutableStateOf(Color.Transparent)
    private val activityChipTextColorState  = mutableStateOf(Color.Transparent)

    /**
     * All five action buttons start hidden and appear only after the interactor's matching
     * showXButtonVisible call.
     */
    private val showClockInState       = mutableStateOf(false)
    private val showClockOutState      = mutableStateOf(false)
    private val showStartBreakState    = mutableStateOf(false)
    private val showEndBreakState      = mutableStateOf(false)
    private val showSwitchActivityState= mutableStateOf(false)

    private val selfieEnabledState     = mutableStateOf(false)

    /**
     * Latest camera frame; null until a frame arrives or when the interactor clears it.
     */
    private val cameraPreviewState     = mutableStateOf<ImageBitmap?>(null)
    /**
     * Flag and message are written together by showCameraError, so a true flag can still come with
     * a null message.
     */
    private val cameraErrorState       = mutableStateOf(false)
    private val cameraErrorMessageState= mutableStateOf<String?>(null)
    /**
     * The only flag that starts true: actions stay enabled until the interactor calls
     * showActionsEnabled(false).
     */
    private val actionsEnabledState    = mutableStateOf(true)

    // Public getters for Compose
    val personName: String
        get() = personNameState.value

    /**
     * Like every getter here, this reads .value, so a composable calling it during composition
     * subscribes to that state and recomposes when the setter changes it.
     */
    val personAvatarUrl: String?
        get() = personAvatarUrlState.value

    val personInitials: String
        get() = personInitialsState.value

    val statusText: String
        get() = statusTextState.value

    val durationText: String
        get() = durationTextState.value

    val durationVisible: Boolean
        get() = durationVisibleState.value

    val activityName: String?
        get() = activityNameState.value

    val projectName: String?
        get() = projectNameState.value

    val chipsRowVisible: Boolean
        get() = chipsRowVisibleState.value

    val activityChipBackground: Color
        get() = activityChipBackgroundState.value

    val activityChipTextColor: Color
        get() = activityChipTextColorState.value

    val showClockIn: Boolean
        get() = showClockInState.value

    val showClockOut: Boolean
        get() = showClockOutState.value

    val showStartBreak: Boolean
        get() = showStartBreakState.value

    val showEndBreak: Boolean
        get() = showEndBreakState.value

    val showSwitchActivity: Boolean
        get() = showSwitchActivityState.value

    val selfieEnabled: Boolean
        get() = selfieEnabledState.value

    val cameraPreview: ImageBitmap?
        get() = cameraPreviewState.value

    val cameraError: Boolean
        get() = cameraErrorState.value

    val cameraErrorMessage: String?
        get() = cameraErrorMessageState.value

    val actionsEnabled: Boolean
        get() = actionsEnabledState.value

    // Lifecycle
    fun loadData() = interactor.loadData()

    /**
     * Reached through KioskClockActionViewDisposable.dispose when the screen's DisposableEffect
     * ends.
     */
    fun onDispose() = interactor.dispose()

    // Actions forwarded to interactor
    fun onClockIn()         = interactor.clockIn()
    /**
     * Each action handler forwards unconditionally; nothing here checks actionsEnabled or button
     * visibility first.
     */
    fun onClockOut()        = interactor.clockOut()
    fun onStartBreak()      = interactor.startBreak()
    fun onEndBreak()        = interactor.endBreak()
    fun onSwitchActivity()  = interactor.switchActivity()
    fun onCancel()          = interactor.cancel()

    /**
     * KeyEventHandler calls these on Enter or NumPadEnter key down and key up, so the interactor
     * sees press and release separately.
     */
    fun onEnterKeyDown()    = interactor.enterKeyPressed()
    fun onEnterKeyUp()      = interactor.enterKeyReleased()

    // Contract implementation: update Compose state
    override fun showSelfieEnabled(enabled: Boolean) {
        // Each contract setter replaces one state value; writing an equal value does not trigger
        // recomposition, because mutableStateOf compares structurally by default.
        selfieEnabledState.value = enabled
    }

    override fun showCameraPreview(frame: ImageBitmap?) {
        // Passing null clears the preview.
        cameraPreviewState.value = frame
    }
    override fun showCameraError(show: Boolean, message: String?) {
        // Both values change in one call; showCameraError(false, null) hides the error and drops
        // its message.
        cameraErrorState.value       = show
        cameraErrorMessageState.value= message
    }
    override fun showActionsEnabled(enabled: Boolean) {
        actionsEnabledState.value = enabled
    }

    override fun showPersonName(name: String) {
        personNameState.value = name
    }
    override fun showPersonAvatarUrl(url: String?) {
        personAvatarUrlState.value = url
    }
    override fun showPersonInitials(initials: String) {
        personInitialsState.value = initials
    }
    override fun showStatusText(text: String) {
        statusTextState.value = text
    }
    override fun showDurationText(text: String) {
        durationTextState.value = text
    }
    override fun showDurationVisible(show: Boolean) {
        durationVisibleState.value = show
    }
    override fun showActivityName(name: String?) {
        activityNameState.value = name
    }
    override fun showProjectName(name: String?) {
        projectNameState.value = name
    }
    override fun showChipsRowVisible(show: Boolean) {
        chipsRowVisibleState.value = show
    }
    override fun showActivityChipBackground(color: Color) {
        activityChipBackgroundState.value = color
    }
    override fun showActivityChipTextColor(color: Color) {
        activityChipTextColorState.value = color
    }

    // Visibility of action buttons
    override fun showClockInButtonVisible(show: Boolean) {
        // Each button's visibility is set on its own; this class enforces no exclusivity, so clock
        // in and clock out could both show if the interactor set both true.
        showClockInState.value = show
    }
    override fun showClockOutButtonVisible(show: Boolean) {
        showClockOutState.value = show
    }
    override fun showStartBreakButtonVisible(show: Boolean) {
        showStartBreakState.value = show
    }
    override fun showEndBreakButtonVisible(show: Boolean) {
        showEndBreakState.value = show
    }
    override fun showSwitchActivityButtonVisible(show: Boolean) {
        showSwitchActivityState.value = show
    }
}
