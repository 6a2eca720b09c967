/*
 * Holds the observable state of the last-time-entry widget and links it to LastTimeEntryInteractor
 * in both directions. User actions enter through the plain forwarding methods, which only call the
 * interactor. The interactor answers through the LastTimeEntryContract overrides, and each
 * override writes one or two MutableState fields. The UI reads the public getters, which return
 * those fields' current values, so composables reading them recompose when the interactor changes
 * a value. No override here decides visibility itself; apart from the initial values, each flag
 * holds the last value the interactor sent.
 */
package io.jibble.desktopclient.ui.lastTimeEntryWidget

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.generic.WindowViewModel
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryContract
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryInteractor

import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

class LastTimeEntryViewModel(
    private val interactor: LastTimeEntryInteractor,
) : BaseViewModel(), LastTimeEntryContract {

    /**
     * Only this flag starts true, so the add-time-entry button shows before the interactor's first
     * callback; every other flag starts false and every nullable value starts null.
     */
    private val addTimeEntryButtonVisibleState: MutableState<Boolean> = mutableStateOf(true)
    private val timeState: MutableState<String?> = mutableStateOf(null)
    private val timeEntryActivityState: MutableState<ActivityViewModel?> = mutableStateOf(null)
    private val timeEntryProjectNameState: MutableState<String?> = mutableStateOf(null)
    private val clockOutDateTimeState: MutableState<String?> = mutableStateOf(null)
    private val activityVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val projectVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val loadingLastTimeEntryIndicatorVisibleState: MutableState<Boolean> =
        mutableStateOf(false)
    private val noTimeEntryVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val changeActivityIconVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val startBreakIconVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val endBreakIconVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val clockInAutomaticallyProgressIndicatorVisibleState: MutableState<Boolean> =
        mutableStateOf(false)
    private val clockInIconVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val clockOutIconVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val screenshotIndicatorVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val clockOutTextVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val timeVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val clockInDetailsDialogVisibleState: MutableState<Boolean> = mutableStateOf(false)
    private val clockInDetailsDialogParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)
    private val enableScreenshotsParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)
    private val enableScreenshotsDialogMacVisibleState: MutableState<Boolean> =
        mutableStateOf(false)
    private val enableScreenshotsDialogWindowsVisibleState: MutableState<Boolean> =
        mutableStateOf(false)

    init {
        // State created but never kept
        mutableStateOf(false)
    }

    /**
     * Each action dialog starts as a default WindowViewModel rather than null, so its getter never
     * returns null; the matching show method replaces the whole object.
     */
    private val setDefaultValuesActionDialogState: MutableState<WindowViewModel> =
        mutableStateOf(WindowViewModel())
    private val deviceSettingsActionDialogState: MutableState<WindowViewModel> =
        mutableStateOf(WindowViewModel())
    private val screenshotSettingsActionDialogState: MutableState<WindowViewModel> =
        mutableStateOf(WindowViewModel())
    private val notEnoughDiskSpaceActionDialogState: MutableState<WindowViewModel> =
        mutableStateOf(WindowViewModel())
    private val loadingBreaksVisibleState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Each getter returns the current value of its state, so a composable that reads it during
     * composition is recomposed when the matching show method changes it.
     */
    val addTimeEntryButtonVisible: Boolean
        get() = addTimeEntryButtonVisibleState.value

    val time: String?
        get() = timeState.value

    val timeEntryActivity: ActivityViewModel?
        get() = timeEntryActivityState.value

    val timeEntryProjectName: String?
        get() = timeEntryProjectNameState.value

    val clockOutDateTime: String?
        get() = clockOutDateTimeState.value

    val activityVisible: Boolean
        get() = activityVisibleState.value

    val projectVisible: Boolean
        get() = projectVisibleState.value

    val loadingLastTimeEntryIndicatorVisible: Boolean
        get() = loadingLastTimeEntryIndicatorVisibleState.value

    val noTimeEntryVisible: Boolean
        get() = noTimeEntryVisibleState.value

    val changeActivityIconVisible: Boolean
        get() = changeActivityIconVisibleState.value

    val startBreakIconVisible: Boolean
        get() = startBreakIconVisibleState.value

    val endBreakIconVisible: Boolean
        get() = endBreakIconVisibleState.value

    val clockInAutomaticallyProgressIndicatorVisible: Boolean
        get() = clockInAutomaticallyProgressIndicatorVisibleState.value

    val clockInIconVisible: Boolean
        get() = clockInIconVisibleState.value

    val clockOutIconVisible: Boolean
        get() = clockOutIconVisibleState.value

    val screenshotIndicatorVisible: Boolean
        get() = screenshotIndicatorVisibleState.value

    val clockOutTextVisible: Boolean
        get() = clockOutTextVisibleState.value

    val timeVisible: Boolean
        get() = timeVisibleState.value

    val clockInDetailsDialogVisible: Boolean
        get() = clockInDetailsDialogVisibleState.value

    val clockInDetailsDialogParametersHolder: ParametersHolder?
        get() = clockInDetailsDialogParametersHolderState.value

    val enableScreenshotsParametersHolder: ParametersHolder?
        get() = enableScreenshotsParametersHolderState.value

    /**
     * Called only by the two enable-screenshots dialog methods, which share this one holder, so
     * whichever of them ran last decides which delegate either dialog receives.
     */
    private fun setEnableScreenshotsParametersHolder(parametersHolder: ParametersHolder) {
        enableScreenshotsParametersHolderState.value = parametersHolder
    }

    val enableScreenshotsDialogMacVisible: Boolean
        get() = enableScreenshotsDialogMacVisibleState.value

    val enableScreenshotsDialogWindowsVisible: Boolean
        get() = enableScreenshotsDialogWindowsVisibleState.value

    val setDefaultValuesActionDialog: WindowViewModel
        get() = setDefaultValuesActionDialogState.value

    val deviceSettingsActionDialog: WindowViewModel
        get() = deviceSettingsActionDialogState.value

    val screenshotSettingsActionDialog: WindowViewModel
        get() = screenshotSettingsActionDialogState.value

    val notEnoughDiskSpaceActionDialog: WindowViewModel
        get() = notEnoughDiskSpaceActionDialogState.value

    val loadingBreaksVisible: Boolean
        get() = loadingBreaksVisibleState.value

    /**
     * The action methods below only forward to the interactor and change no state here; any
     * visible result arrives later through the contract overrides.
     */
    fun appShutdownDetected() = interactor.appShutdownDetected()

    fun loadData() = interactor.loadData()

    /**
     * The action code is passed through unchanged; its meaning is set by the interactor.
     */
    fun clockAction(action: Int) = interactor.clockAction(action)

    fun closeDeviceSettings() = interactor.closeDeviceSettings()

    /**
     * Reached from the Escape key handlers; it hides no dialog itself, so a dialog closes only
     * when the interactor calls back with show set to false.
     */
    fun closeEnableScreenshotsView() = interactor.closeEnableScreenshots()

    fun addTimeEntry() = interactor.addTimeEntry()

    /**
     * Sets only the text; whether the time label is shown is controlled separately by
     * showTimeLabel.
     */
    override fun showTimer(time: String) {
        timeState.value = time
    }

    override fun showActivityView(show: Boolean) {
        activityVisibleState.value = show
    }

    override fun showProjectView(show: Boolean) {
        projectVisibleState.value = show
    }

    /**
     * Takes a non-null activity, so no method here can clear the activity back to null once it is
     * set; the project name below does accept null.
     */
    override fun showTimeEntryActivity(activity: ActivityViewModel) {
        timeEntryActivityState.value = activity
    }

    override fun showTimeEntryProjectName(name: String?) {
        timeEntryProjectNameState.value = name
    }

    override fun showNoTimeEntry(show: Boolean) {
        noTimeEntryVisibleState.value = show
    }

    override fun showChangeActivityIcon(show: Boolean) {
        changeActivityIconVisibleState.value = show
    }

    override fun showStartBreakIcon(show: Boolean) {
        startBreakIconVisibleState.value = show
    }

    override fun showEndBreakIcon(show: Boolean) {
        endBreakIconVisibleState.value = show
    }

    override fun showClockOutIcon(show: Boolean) {
        clockOutIconVisibleState.value = show
    }

    override fun showScreenshotIndicatorVisible(show: Boolean) {
        screenshotIndicatorVisibleState.value = show
    }

    override fun showClockOutText(show: Boolean) {
        clockOutTextVisibleState.value = show
    }

    override fun showTimeLabel(show: Boolean) {
        timeVisibleState.value = show
    }

    override fun showClockInIcon(show: Boolean) {
        clockInIconVisibleState.value = show
    }

    override fun showClockInAutomaticallyProgressIndicatorVisible(show: Boolean) {
        clockInAutomaticallyProgressIndicatorVisibleState.value = show
    }

    /**
     * Like showTimer, this stores only the text; its visibility follows showClockOutText.
     */
    override fun showClockOutDateTime(timeDate: String) {
        clockOutDateTimeState.value = timeDate
    }

    /**
     * The delegate is wrapped in a Koin ParametersHolder for the dialog's injection and stored
     * even when show is false, replacing any delegate the Windows dialog stored.
     */
    override fun showEnableScreenshotsMacDialog(
        show: Boolean,
        enableScreenshotsDelegate: EnableScreenshotsDelegate
    ) {
        setEnableScreenshotsParametersHolder(parametersOf(enableScreenshotsDelegate))
        enableScreenshotsDialogMacVisibleState.value = show
    }

    /**
     * Same as the Mac variant but drives the Windows flag; both flags can be true at once, since
     * neither method clears the other.
     */
    override fun showEnableScreenshotsWindowsDialog(
        show: Boolean,
        enableScreenshotsDelegate: EnableScreenshotsDelegate
    ) {
        setEnableScreenshotsParametersHolder(parametersOf(enableScreenshotsDelegate))
        enableScreenshotsDialogWindowsVisibleState.value = show
    }

    override fun showSetDefaultValuesForAutoClockIn(windowViewModel: WindowViewModel) {
        setDefaultValuesActionDialogState.value = windowViewModel
    }

    override fun showLoadingBreaksVisible(show: Boolean) {
        loadingBreaksVisibleState.value = show
    }

    /**
     * A null details holder clears the stored parameters. Holder and flag are set independently,
     * so show can be true while the holder is null. The holder is written first, so it is already
     * in place by the time the flag changes.
     */
    override fun showTimeEntryDetailsDialogVisible(
        show: Boolean,
        timeEntryDetailsParametersHolder: TimeEntryDetailsParametersHolder?
    ) {
        clockInDetailsDialogParametersHolderState.value = timeEntryDetailsParametersHolder?.let {
            parametersOf(it)
        }
        clockInDetailsDialogVisibleState.value = show
    }

    /**
     * Has no state field of its own: the localized offline break error goes through
     * BaseViewModel's setMessage.
     */
    override fun showBreakInOfflineError() {
        setMessage(R.strings.timer_action_offline_break_error.desc().localized())
    }

    /**
     * This setter and the two after it swap in the whole WindowViewModel they receive, as
     * showSetDefaultValuesForAutoClockIn does.
     */
    override fun showDeviceSettingsScreen(viewModel: WindowViewModel) {
        deviceSettingsActionDialogState.value = viewModel
    }

    override fun showScreenshotSettingsUpdated(viewModel: WindowViewModel) {
        screenshotSettingsActionDialogState.value = viewModel
    }

    override fun showNotEnoughDiskSpaceError(viewModel: WindowViewModel) {
        notEnoughDiskSpaceActionDialogState.value = viewModel
    }

    /**
     * The add-time-entry button flag starts true but follows this setter after that.
     */
    override fun showAddTimeEntryButtonVisible(show: Boolean) {
        addTimeEntryButtonVisibleState.value = show
    }

    /**
     * loadData changes nothing here, so this indicator shows or hides only when the interactor
     * calls this method.
     */
    override fun showLoadingLastTimeEntryIndicatorVisible(show: Boolean) {
        loadingLastTimeEntryIndicatorVisibleState.value = show
    }
}
