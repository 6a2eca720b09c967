/*
 * Holds the device settings screen's UI state as Compose MutableState values and links it to
 * DeviceSettingsInteractor in both directions. User actions come in through the public methods,
 * and all but openUrl pass straight to the interactor without touching state. State comes back
 * through the DeviceSettingsContract overrides, and each override writes one or two backing
 * states. Every public property is a read-only view of a private MutableState, so composables that
 * read it recompose when an override writes it. Most dialogs are shown by a visibility flag paired
 * with a Koin ParametersHolder that carries the delegate the dialog needs.
 */
package io.jibble.desktopclient.ui.devicesettings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderDayUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderTimeUI
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsContract
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerViewModel
import java.net.URI
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * The interactor is the only dependency, and construction does not call it. Until a contract
 * override runs, every property keeps its default: false, an empty string, an empty list or null.
 */
class DeviceSettingsViewModel(private val interactor: DeviceSettingsInteractor) : BaseViewModel(),
    DeviceSettingsContract {

    /**
     * Selected tab, starting at 0. It is the only state with a public setter, so the screen
     * switches tabs locally without a round trip through the interactor.
     */
    var tabIndex: Int
        get() = tabIndexState.value
        set(value) {
            tabIndexState.value = value
        }

    /**
     * This is declared after the accessor that reads it. That works because the getter runs only
     * on access, by which time construction has set every property.
     */
    private val tabIndexState: MutableState<Int> = mutableStateOf(0)

    /**
     * This pattern repeats below: a public getter over a private MutableState. The UI can read and
     * observe the value but cannot write it, so only the matching show* override changes it.
     */
    val notificationsChecked: Boolean
        get() = notificationsCheckedState.value

    private val notificationsCheckedState: MutableState<Boolean> = mutableStateOf(false)

    val screenshotsChecked: Boolean
        get() = screenshotsCheckedState.value

    private val screenshotsCheckedState: MutableState<Boolean> = mutableStateOf(false)

    val clockInWhenAppLaunchesChecked: Boolean
        get() = clockInWhenAppLaunchesCheckedState.value

    private val clockInWhenAppLaunchesCheckedState: MutableState<Boolean> = mutableStateOf(false)

    val launchOnOSStartChecked: Boolean
        get() = launchOnOSStartCheckedState.value

    private val launchOnOSStartCheckedState: MutableState<Boolean> = mutableStateOf(false)

    val clockOutWhenAppClosesText: String
        get() = clockOutWhenAppClosesTextState.value

    private val clockOutWhenAppClosesTextState: MutableState<String> = mutableStateOf("")

    /**
     * The required-error flags for activity and project are written by their own overrides. They
     * are separate from the dropdown error texts below, which use different overrides.
     */
    val activityRequiredErrorVisible: Boolean
        get() = activityRequiredErrorVisibleState.value

    private val activityRequiredErrorVisibleState: MutableState<Boolean> = mutableStateOf(false)

    val projectRequiredErrorVisible: Boolean
        get() = projectRequiredErrorVisibleState.value

    private val projectRequiredErrorVisibleState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Each picker's expanded flag changes only through its show*DropdownExpanded override. Calling
     * showActivityPicker therefore opens nothing unless the interactor answers with true.
     */
    val selectActivityDropdownExpanded: Boolean
        get() = selectActivityDropdownExpandedState.value

    private val selectActivityDropdownExpandedState: MutableState<Boolean> = mutableStateOf(false)

    val selectWhenDesktopSleepsDropdownExpanded: Boolean
        get() = selectWhenDesktopSleepsDropdownExpandedState.value

    /**
     * The sleep and lock dropdowns each have their own expanded flag, so this class places no rule
     * against both being open at once.
     */
    private val selectWhenDesktopSleepsDropdownExpandedState: MutableState<Boolean> =
        mutableStateOf(false)

    val selectWhenDesktopLocksDropdownExpanded: Boolean
        get() = selectWhenDesktopLocksDropdownExpandedState.value

    private val selectWhenDesktopLocksDropdownExpandedState: MutableState<Boolean> =
        mutableStateOf(false)

    val clearActivityEnabled: Boolean
        get() = clearActivityEnabledState.value

    private val clearActivityEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val activitySearchTerm: String
        get() = activitySearchTermState.value

    private val activitySearchTermState: MutableState<String> = mutableStateOf("")

    /**
     * Null means no error text. This is nullable, unlike the search terms, which start as empty
     * strings.
     */
    val activityDropdownErrorText: String?
        get() = activityDropdownErrorTextState.value

    private val activityDropdownErrorTextState: MutableState<String?> = mutableStateOf(null)

    /**
     * The option lists are replaced as whole lists. The selected option is held separately as a
     * String, and this class does not derive it from these lists.
     */
    val whenDesktopSleepsOptions: List<WhenDesktopSleepsOrLocksItemViewModel>
        get() = whenDesktopSleepsOptionsState.value

    private val whenDesktopSleepsOptionsState: MutableState<List<WhenDesktopSleepsOrLocksItemViewModel>> =
        mutableStateOf(emptyList())

    val whenDesktopLocksOptions: List<WhenDesktopSleepsOrLocksItemViewModel>
        get() = whenDesktopLocksOptionsState.value

    private val whenDesktopLocksOptionsState: MutableState<List<WhenDesktopSleepsOrLocksItemViewModel>> =
        mutableStateOf(emptyList())

    val selectedOptionsWhenDesktopSleeps: String
        get() = selectedOptionsWhenDesktopSleepsState.value

    private val selectedOptionsWhenDesktopSleepsState: MutableState<String> =
        mutableStateOf("")

    val selectedOptionsWhenDesktopLocks: String
        get() = selectedOptionsWhenDesktopLocksState.value

    private val selectedOptionsWhenDesktopLocksState: MutableState<String> = mutableStateOf("")

    val activityList: List<ActivityViewModel>
        get() = activityListState.value

    private val activityListState: MutableState<List<ActivityViewModel>> =
        mutableStateOf(emptyList())

    /**
     * The whole selected activity object is kept, while project and location keep only a name.
     * selectActivity sends just the id, and this value changes only when showSelectedActivity is
     * called.
     */
    val selectedActivity: ActivityViewModel?
        get() = selectedActivityState.value

    private val selectedActivityState: MutableState<ActivityViewModel?> = mutableStateOf(null)

    val selectProjectDropdownExpanded: Boolean
        get() = selectProjectDropdownExpandedState.value

    /**
     * Project picker state: the expanded flag, the clear-enabled flag, the search term, the error
     * text and the list are each written by their own override. They can get out of step only if
     * the contract calls them that way.
     */
    private val selectProjectDropdownExpandedState: MutableState<Boolean> = mutableStateOf(false)

    val clearProjectEnabled: Boolean
        get() = clearProjectEnabledState.value

    private val clearProjectEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val projectSearchTerm: String
        get() = projectSearchTermState.value

    private val projectSearchTermState: MutableState<String> = mutableStateOf("")

    val projectDropdownErrorText: String?
        get() = projectDropdownErrorTextState.value

    private val projectDropdownErrorTextState: MutableState<String?> = mutableStateOf(null)

    val projectList: List<ProjectViewModel>
        get() = projectListState.value

    private val projectListState: MutableState<List<ProjectViewModel>> = mutableStateOf(emptyList())

    val selectedProjectName: String?
        get() = selectedProjectNameState.value

    private val selectedProjectNameState: MutableState<String?> = mutableStateOf(null)

    val showProjectUltimateBadge: Boolean
        get() = showProjectUltimateBadgeState.value

    private val showProjectUltimateBadgeState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The location picker mirrors the project picker but has no error text and keeps only a name
     * for the selection.
     */
    val selectLocationDropdownExpanded: Boolean
        get() = selectLocationDropdownExpandedState.value

    private val selectLocationDropdownExpandedState: MutableState<Boolean> = mutableStateOf(false)

    val clearLocationEnabled: Boolean
        get() = clearLocationEnabledState.value

    private val clearLocationEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val locationSearchTerm: String
        get() = locationSearchTermState.value

    private val locationSearchTermState: MutableState<String> = mutableStateOf("")

    val locationList: List<LocationViewModel>
        get() = locationListState.value

    private val locationListState: MutableState<List<LocationViewModel>> = mutableStateOf(emptyList())

    val selectedLocationName: String?
        get() = selectedLocationNameState.value

    private val selectedLocationNameState: MutableState<String?> = mutableStateOf(null)

    val clockOutWhenAppClosesChecked: Boolean
        get() = clockOutWhenAppClosesCheckedState.value

    private val clockOutWhenAppClosesCheckedState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * These are badges for gated options, and null means no badge is shown. Each has a matching
     * *Enabled flag further down, written by a separate override, so this class does not tie a
     * badge to a disabled control.
     */
    val clockInWhenAppLaunchesBadge: SubscriptionBadgeUI?
        get() = clockInWhenAppLaunchesBadgeState.value

    private val clockInWhenAppLaunchesBadgeState: MutableState<SubscriptionBadgeUI?> = mutableStateOf(null)

    val clockOutWhenAppClosesBadge: SubscriptionBadgeUI?
        get() = clockOutWhenAppClosesBadgeState.value

    private val clockOutWhenAppClosesBadgeState: MutableState<SubscriptionBadgeUI?> = mutableStateOf(null)

    val whenDesktopSleepsBadge: SubscriptionBadgeUI?
        get() = whenDesktopSleepsBadgeState.value

    private val whenDesktopSleepsBadgeState: MutableState<SubscriptionBadgeUI?> = mutableStateOf(null)

    val whenDesktopLocksBadge: SubscriptionBadgeUI?
        get() = whenDesktopLocksBadgeState.value

    private val whenDesktopLocksBadgeState: MutableState<SubscriptionBadgeUI?> = mutableStateOf(null)

    val defaultActivityBadge: SubscriptionBadgeUI?
        get() = defaultActivityBadgeState.value

    private val defaultActivityBadgeState: MutableState<SubscriptionBadgeUI?> = mutableStateOf(null)

    val defaultProjectBadge: SubscriptionBadgeUI?
        get() = defaultProjectBadgeState.value

    private val defaultProjectBadgeState: MutableState<SubscriptionBadgeUI?> = mutableStateOf(null)

    /**
     * Enabled flags for the same six options that have badges. All start as false, so the controls
     * stay disabled until the contract enables them.
     */
    val clockInWhenAppLaunchesEnabled: Boolean
        get() = clockInWhenAppLaunchesEnabledState.value

    private val clockInWhenAppLaunchesEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val clockOutWhenAppClosesEnabled: Boolean
        get() = clockOutWhenAppClosesEnabledState.value

    private val clockOutWhenAppClosesEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val whenDesktopSleepsEnabled: Boolean
        get() = whenDesktopSleepsEnabledState.value

    private val whenDesktopSleepsEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val whenDesktopLocksEnabled: Boolean
        get() = whenDesktopLocksEnabledState.value

    private val whenDesktopLocksEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val defaultActivityEnabled: Boolean
        get() = defaultActivityEnabledState.value

    private val defaultActivityEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val defaultProjectEnabled: Boolean
        get() = defaultProjectEnabledState.value

    private val defaultProjectEnabledState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * A non-null holder is the only signal for the macOS launch-on-start instructions. Unlike the
     * other dialogs, this one has no separate visibility flag.
     */
    val launchOnOSStartMacOsInstructionsParametersHolder: ParametersHolder?
        get() = launchOnOSStartMacOsInstructionsParametersHolderState.value

    private val launchOnOSStartMacOsInstructionsParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)

    val enableScreenshotsParametersHolder: ParametersHolder?
        get() = enableScreenshotsParametersHolderState.value

    private val enableScreenshotsParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)

    /**
     * The flag and the screenshots holder above are written together by
     * showEnableScreenshotsMacDialog, but each holds its own value.
     */
    val enableScreenshotsDialogMacVisible: Boolean
        get() = enableScreenshotsDialogMacVisibleState.value

    private val enableScreenshotsDialogMacVisibleState: MutableState<Boolean> = mutableStateOf(false)

    val enableNotificationsMacParametersHolder: ParametersHolder?
        get() = enableNotificationsMacParametersHolderState.value

    private val enableNotificationsMacParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)

    /**
     * Notification dialogs for macOS and Windows keep separate holder-and-flag pairs, so each can
     * hold its own delegate.
     */
    val enableNotificationsMacDialogVisible: Boolean
        get() = enableNotificationsMacDialogVisibleState.value

    private val enableNotificationsMacDialogVisibleState: MutableState<Boolean> = mutableStateOf(false)

    val enableNotificationsWindowsParametersHolder: ParametersHolder?
        get() = enableNotificationsWindowsParametersHolderState.value

    private val enableNotificationsWindowsParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)

    val enableNotificationsWindowsDialogVisible: Boolean
        get() = enableNotificationsWindowsDialogVisibleState.value

    private val enableNotificationsWindowsDialogVisibleState: MutableState<Boolean> =
        mutableStateOf(false)

    /**
     * The reminder section uses four independent flags (blocked, enabled, checked, options
     * enabled), each written by its own override. This class keeps no rule linking them.
     */
    val trackTimeRemindersBlockedVisible: Boolean
        get() = trackTimeRemindersBlockedVisibleState.value

    private val trackTimeRemindersBlockedVisibleState: MutableState<Boolean> = mutableStateOf(false)

    val trackTimeRemindersEnabled: Boolean
        get() = trackTimeRemindersEnabledState.value

    private val trackTimeRemindersEnabledState: MutableState<Boolean> = mutableStateOf(false)

    val trackTimeRemindersChecked: Boolean
        get() = trackTimeRemindersCheckedState.value

    private val trackTimeRemindersCheckedState: MutableState<Boolean> = mutableStateOf(false)

    val trackTimeReminderOptionsEnabled: Boolean
        get() = trackTimeReminderOptionsEnabledState.value

    private val trackTimeReminderOptionsEnabledState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The interval is kept as a String so the field can show whatever text the contract sends
     * back, including text that is not a valid number. Its error flag is separate.
     */
    val trackTimeReminderInterval: String
        get() = trackTimeReminderIntervalState.value

    private val trackTimeReminderIntervalState: MutableState<String> = mutableStateOf("")

    val trackTimeReminderIntervalErrorVisible: Boolean
        get() = trackTimeReminderIntervalErrorVisibleState.value

    private val trackTimeReminderIntervalErrorVisibleState: MutableState<Boolean> =
        mutableStateOf(false)

    /**
     * Starts as a TrackTimeReminderTimeUI with two empty strings and a null third field, and is
     * replaced whole by showTrackTimeReminderStartTime.
     */
    val trackTimeReminderStartTime: TrackTimeReminderTimeUI
        get() = trackTimeReminderStartTimeState.value

    private val trackTimeReminderStartTimeState: MutableState<TrackTimeReminderTimeUI> =
        mutableStateOf(TrackTimeReminderTimeUI("", "", null))

    val trackTimeReminderStopTime: TrackTimeReminderTimeUI
        get() = trackTimeReminderStopTimeState.value

    private val trackTimeReminderStopTimeState: MutableState<TrackTimeReminderTimeUI> =
        mutableStateOf(TrackTimeReminderTimeUI("", "", null))

    /**
     * A single time error flag covers both start and stop times. Neither time object carries its
     * own error here.
     */
    val trackTimeReminderTimeErrorVisible: Boolean
        get() = trackTimeReminderTimeErrorVisibleState.value

    private val trackTimeReminderTimeErrorVisibleState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The screen flag and the picker view model are set in the same call but are independent
     * arguments. The flag can therefore be true while the picker is null, or the reverse.
     */
    val trackTimeReminderTimePickerScreenVisible: Boolean
        get() = trackTimeReminderTimePickerScreenVisibleState.value

    private val trackTimeReminderTimePickerScreenVisibleState: MutableState<Boolean> =
        mutableStateOf(false)

    val trackTimeReminderTimePicker: JTimePickerViewModel?
        get() = trackTimeReminderTimePickerState.value

    private val trackTimeReminderTimePickerState: MutableState<JTimePickerViewModel?> =
        mutableStateOf(null)

    /**
     * The days list is replaced whole on each update, and its error flag is separate.
     */
    val trackTimeReminderDays: List<TrackTimeReminderDayUI>
        get() = trackTimeReminderDaysState.value

    private val trackTimeReminderDaysState: MutableState<List<TrackTimeReminderDayUI>> =
        mutableStateOf(emptyList())

    val trackTimeReminderDaysErrorVisible: Boolean
        get() = trackTimeReminderDaysErrorVisibleState.value

    private val trackTimeReminderDaysErrorVisibleState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * The setter is private, so only the two auto-launch overrides at the end of the class change
     * this, always alongside the parameters holder.
     */
    var trackTimeRemindersAutoLaunchDialogVisible: Boolean
        get() = trackTimeRemindersAutoLaunchDialogVisibleState.value
        private set(value) {
            trackTimeRemindersAutoLaunchDialogVisibleState.value = value
        }

    private val trackTimeRemindersAutoLaunchDialogVisibleState: MutableState<Boolean> =
        mutableStateOf(false)

    var trackTimeRemindersAutoLaunchDialogParametersHolder: ParametersHolder?
        get() = trackTimeRemindersAutoLaunchDialogParametersHolderState.value
        private set(value) {
            trackTimeRemindersAutoLaunchDialogParametersHolderState.value = value
        }

    private val trackTimeRemindersAutoLaunchDialogParametersHolderState: MutableState<ParametersHolder?> =
        mutableStateOf(null)

    /**
     * Nothing is returned. Loaded values appear only as the interactor calls the contract
     * overrides below.
     */
    fun loadData() {
        interactor.loadData()
    }

    /**
     * This does not flip notificationsChecked locally. The checkbox changes only if
     * showNotificationsChecked is called, and otherwise it keeps its previous value. The other
     * toggles below work the same way.
     */
    fun toggleNotifications() {
        interactor.toggleNotifications()
    }

    fun toggleTrackTimeReminders() {
        interactor.toggleTrackTimeReminders()
    }

    /**
     * The raw text is forwarded on every change. The field shows what comes back through
     * showTrackTimeReminderInterval, not the keystroke itself.
     */
    fun changeTrackTimeReminderInterval(input: String) {
        interactor.changeTrackTimeReminderInterval(input)
    }

    /**
     * This takes no argument, so the value being committed is whatever the interactor already
     * holds from earlier change calls.
     */
    fun commitTrackTimeReminderInterval() {
        interactor.commitTrackTimeReminderInterval()
    }

    /**
     * The boundary is passed through unchanged. The picker appears only when
     * showTrackTimeReminderTimePickerScreen is called with show set to true.
     */
    fun openTrackTimeReminderTimePicker(boundary: DeviceSettingsInteractor.Companion.TrackTimeReminderBoundary) {
        interactor.openTrackTimeReminderTimePicker(boundary)
    }

    fun selectTrackTimeReminderMeridiem(
        boundary: DeviceSettingsInteractor.Companion.TrackTimeReminderBoundary,
        meridiem: String
    ) {
        interactor.selectTrackTimeReminderMeridiem(boundary, meridiem)
    }

    /**
     * dayOfWeek is forwarded as given, with no range check at this layer.
     */
    fun toggleTrackTimeReminderDay(dayOfWeek: Int) {
        interactor.toggleTrackTimeReminderDay(dayOfWeek)
    }

    fun toggleScreenshots() {
        interactor.toggleScreenshots()
    }

    fun toggleClockOutWhenAppCloses() {
        interactor.toggleClockOutWhenAppCloses()
    }

    fun toggleLaunchWhenOSStarts() {
        interactor.toggleLaunchWhenOSStarts()
    }

    fun toggleClockInWhenAppLaunches() {
        interactor.toggleClockInWhenAppLaunches()
    }

    fun openDeveloperLogs() {
        interactor.showDeveloperLogWindow()
    }

    /**
     * Location, project and activity pickers share one cycle: show asks to expand, search and
     * clear update the term, select sends an id and dismiss asks to collapse. Every visible change
     * arrives through the overrides.
     */
    fun showLocationPicker() {
        interactor.showLocationPicker()
    }

    fun dismissLocationSelection() {
        interactor.dismissLocationSelection()
    }

    fun searchLocation(searchTerm: String) {
        interactor.searchLocation(searchTerm)
    }

    fun clearSearchLocation() {
        interactor.clearSearchLocation()
    }

    /**
     * A null id is forwarded as-is.
     */
    fun selectLocation(locationId: String?) {
        interactor.selectLocation(locationId)
    }

    fun dismissProjectSelection() {
        interactor.dismissProjectSelection()
    }

    fun dismissActivitySelection() {
        interactor.dismissActivitySelection()
    }

    fun showActivityPicker() {
        interactor.expandActivityDropdown()
    }

    /**
     * Only the id is sent, and a null activity sends null.
     */
    fun selectActivity(activity: ActivityViewModel?) {
        interactor.selectActivity(activity?.id)
    }

    fun searchActivity(searchTerm: String) {
        interactor.searchActivity(searchTerm)
    }

    fun clearSearchActivity() {
        interactor.clearSearchActivity()
    }

    fun showProjectPicker() {
        interactor.expandProjectDropdown()
    }

    /**
     * Sends projectId, and a null project sends null.
     */
    fun selectProject(project: ProjectViewModel?) {
        interactor.selectProject(project?.projectId)
    }

    fun searchProject(searchTerm: String) {
        interactor.searchProject(searchTerm)
    }

    fun clearSearchProject() {
        interactor.clearSearchProject()
    }

    fun closeEnableScreenshotsView() {
        interactor.closeEnableScreenshots()
    }

    /**
     * Hover state is not stored here. Any visible effect must come back through one of the badge
     * overrides.
     */
    fun onBadgeHoverChanged(badgeType: SubscriptionBadgeUI.BadgeType, hovered: Boolean) {
        interactor.onBadgeHoverChanged(badgeType, hovered)
    }

    /**
     * This is the only action handled without the interactor. URI(url) throws URISyntaxException
     * for a malformed string before the browser call is reached.
     */
    fun openUrl(url: String) {
        SystemService.openUrlInBrowser(URI(url))
    }

    fun closeEnableNotificationsView() {
        interactor.closeEnableNotifications()
    }

    fun showWhenDesktopSleeps() {
        interactor.showWhenDesktopSleeps()
    }

    fun showWhenDesktopLocks() {
        interactor.showWhenDesktopLocks()
    }

    fun dismissWhenDesktopSleeps() {
        interactor.dismissWhenDesktopSleeps()
    }

    fun dismissWhenDesktopLocks() {
        interactor.dismissWhenDesktopLocks()
    }

    /**
     * The id is forwarded, and the shown selection updates only through
     * showWhenDesktopSleepsSelectedOption.
     */
    fun selectWhenDesktopSleeps(selectedOptionId: String) {
        interactor.selectWhenDesktopSleeps(selectedOptionId)
    }

    fun selectWhenDesktopLocks(selectedOptionId: String) {
        interactor.selectWhenDesktopLocks(selectedOptionId)
    }

    /**
     * The overrides from here to the end each copy their arguments into backing states. Writing a
     * MutableState marks every composable that read it for recomposition.
     */
    override fun showClockOutWhenAppClosesText(text: String) {
        clockOutWhenAppClosesTextState.value = text
    }

    override fun showProjectRequiredErrorVisible(show: Boolean) {
        projectRequiredErrorVisibleState.value = show
    }

    override fun showActivityRequiredErrorVisible(show: Boolean) {
        activityRequiredErrorVisibleState.value = show
    }

    /**
     * The new list replaces the previous one whole, so a filtered search result is shown by
     * passing the filtered list.
     */
    override fun showSelectProjectDropdown(projects: List<ProjectViewModel>) {
        projectListState.value = projects
    }

    override fun showSelectedProject(selectedProject: String?) {
        selectedProjectNameState.value = selectedProject
    }

    override fun showSelectedLocation(selectedLocation: String?) {
        selectedLocationNameState.value = selectedLocation
    }

    override fun showSelectedActivity(selectedActivity: ActivityViewModel?) {
        selectedActivityState.value = selectedActivity
    }

    override fun showSelectActivityDropdown(activities: List<ActivityViewModel>) {
        activityListState.value = activities
    }

    override fun showProjectSearchTerm(searchTerm: String) {
        projectSearchTermState.value = searchTerm
    }

    override fun showActivitySearchTerm(searchTerm: String) {
        activitySearchTermState.value = searchTerm
    }

    override fun showClearLocationEnabled(show: Boolean) {
        clearLocationEnabledState.value = show
    }

    override fun showLocationSearchTerm(searchTerm: String) {
        locationSearchTermState.value = searchTerm
    }

    override fun showClearProjectEnabled(enabled: Boolean) {
        clearProjectEnabledState.value = enabled
    }

    override fun showClearActivityEnabled(enabled: Boolean) {
        clearActivityEnabledState.value = enabled
    }

    override fun showActivityDropdownErrorText(text: String?) {
        activityDropdownErrorTextState.value = text
    }

    override fun showProjectDropdownErrorText(text: String?) {
        projectDropdownErrorTextState.value = text
    }

    override fun showSelectActivityDropdownExpanded(show: Boolean) {
        selectActivityDropdownExpandedState.value = show
    }

    override fun showSelectWhenDesktopSleepsDropdownExpanded(show: Boolean) {
        selectWhenDesktopSleepsDropdownExpandedState.value = show
    }

    override fun showSelectWhenDesktopLocksDropdownExpanded(show: Boolean) {
        selectWhenDesktopLocksDropdownExpandedState.value = show
    }

    override fun showWhenDesktopSleepsOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>) {
        whenDesktopSleepsOptionsState.value = options
    }

    override fun showWhenDesktopLocksOptions(options: List<WhenDesktopSleepsOrLocksItemViewModel>) {
        whenDesktopLocksOptionsState.value = options
    }

    override fun showWhenDesktopSleepsSelectedOption(selectedOption: String) {
        selectedOptionsWhenDesktopSleepsState.value = selectedOption
    }

    override fun showWhenDesktopLocksSelectedOption(selectedOption: String) {
        selectedOptionsWhenDesktopLocksState.value = selectedOption
    }

    override fun showSelectLocationDropdown(locations: List<LocationViewModel>) {
        locationListState.value = locations
    }

    override fun showSelectProjectDropdownExpanded(show: Boolean) {
        selectProjectDropdownExpandedState.value = show
    }

    override fun showSelectLocationDropdownExpanded(show: Boolean) {
        selectLocationDropdownExpandedState.value = show
    }

    /**
     * The holder is set to null whenever the delegate is null, whatever the value of show. It is
     * written before the flag, so within this call the dialog becomes visible only after its
     * holder is in place.
     */
    override fun showEnableScreenshotsMacDialog(
        show: Boolean,
        enableScreenshotsDelegate: EnableScreenshotsDelegate?
    ) {
        enableScreenshotsParametersHolderState.value =
            if (enableScreenshotsDelegate == null) null else parametersOf(enableScreenshotsDelegate)
        enableScreenshotsDialogMacVisibleState.value = show
    }

    /**
     * Same shape as the screenshots dialog, writing the macOS notification pair only.
     */
    override fun showEnableNotificationsMacDialog(
        show: Boolean,
        enableNotificationsDelegate: EnableNotificationsDelegate?
    ) {
        enableNotificationsMacParametersHolderState.value =
            if (enableNotificationsDelegate == null) null else parametersOf(
                enableNotificationsDelegate
            )
        enableNotificationsMacDialogVisibleState.value = show
    }

    /**
     * Writes only the Windows pair and leaves the macOS notification state unchanged.
     */
    override fun showEnableNotificationsWindowsDialog(
        show: Boolean,
        enableNotificationsDelegate: EnableNotificationsDelegate?
    ) {
        enableNotificationsWindowsParametersHolderState.value =
            if (enableNotificationsDelegate == null) null else parametersOf(
                enableNotificationsDelegate
            )
        enableNotificationsWindowsDialogVisibleState.value = show
    }

    /**
     * The checked states come only from these overrides, which is why the toggles above go round
     * through the interactor.
     */
    override fun showNotificationsChecked(checked: Boolean) {
        notificationsCheckedState.value = checked
    }

    override fun showScreenshotsChecked(checked: Boolean) {
        screenshotsCheckedState.value = checked
    }

    override fun showClockInWhenAppLaunchesChecked(show: Boolean) {
        clockInWhenAppLaunchesCheckedState.value = show
    }

    override fun showLaunchWhenOSStartsChecked(show: Boolean) {
        launchOnOSStartCheckedState.value = show
    }

    override fun showClockOutWhenAppClosesChecked(show: Boolean) {
        clockOutWhenAppClosesCheckedState.value = show
    }

    override fun showClockInWhenAppLaunchesBadge(badge: SubscriptionBadgeUI?) {
        clockInWhenAppLaunchesBadgeState.value = badge
    }

    override fun showClockOutWhenAppClosesBadge(badge: SubscriptionBadgeUI?) {
        clockOutWhenAppClosesBadgeState.value = badge
    }

    override fun showWhenDesktopSleepsBadge(badge: SubscriptionBadgeUI?) {
        whenDesktopSleepsBadgeState.value = badge
    }

    override fun showWhenDesktopLocksBadge(badge: SubscriptionBadgeUI?) {
        whenDesktopLocksBadgeState.value = badge
    }

    override fun showDefaultActivityBadge(badge: SubscriptionBadgeUI?) {
        defaultActivityBadgeState.value = badge
    }

    override fun showDefaultProjectBadge(badge: SubscriptionBadgeUI?) {
        defaultProjectBadgeState.value = badge
    }

    override fun showClockInWhenAppLaunchesEnabled(enabled: Boolean) {
        clockInWhenAppLaunchesEnabledState.value = enabled
    }

    override fun showClockOutWhenAppClosesEnabled(enabled: Boolean) {
        clockOutWhenAppClosesEnabledState.value = enabled
    }

    override fun showWhenDesktopSleepsEnabled(enabled: Boolean) {
        whenDesktopSleepsEnabledState.value = enabled
    }

    override fun showWhenDesktopLocksEnabled(enabled: Boolean) {
        whenDesktopLocksEnabledState.value = enabled
    }

    override fun showDefaultActivityEnabled(enabled: Boolean) {
        defaultActivityEnabledState.value = enabled
    }

    override fun showDefaultProjectEnabled(enabled: Boolean) {
        defaultProjectEnabledState.value = enabled
    }

    /**
     * Only the holder is set, so passing null is what hides these instructions.
     */
    override fun showLaunchOnOSStartMacOsInstructions(
        delegate: LaunchOnStartInstructionsMacDelegate?
    ) {
        launchOnOSStartMacOsInstructionsParametersHolderState.value =
            if (delegate == null) null else parametersOf(delegate)
    }

    override fun showTrackTimeRemindersBlockedVisible(show: Boolean) {
        trackTimeRemindersBlockedVisibleState.value = show
    }

    override fun showTrackTimeRemindersEnabled(enabled: Boolean) {
        trackTimeRemindersEnabledState.value = enabled
    }

    override fun showTrackTimeRemindersChecked(checked: Boolean) {
        trackTimeRemindersCheckedState.value = checked
    }

    override fun showTrackTimeReminderOptionsEnabled(enabled: Boolean) {
        trackTimeReminderOptionsEnabledState.value = enabled
    }

    override fun showTrackTimeReminderInterval(interval: String) {
        trackTimeReminderIntervalState.value = interval
    }

    override fun showTrackTimeReminderIntervalErrorVisible(show: Boolean) {
        trackTimeReminderIntervalErrorVisibleState.value = show
    }

    /**
     * Replaces the whole time object rather than updating individual fields.
     */
    override fun showTrackTimeReminderStartTime(time: TrackTimeReminderTimeUI) {
        trackTimeReminderStartTimeState.value = time
    }

    override fun showTrackTimeReminderStopTime(time: TrackTimeReminderTimeUI) {
        trackTimeReminderStopTimeState.value = time
    }

    override fun showTrackTimeReminderTimeErrorVisible(show: Boolean) {
        trackTimeReminderTimeErrorVisibleState.value = show
    }

    /**
     * The flag is written before the picker. Hiding with a non-null picker keeps that picker in
     * state until a later call replaces it.
     */
    override fun showTrackTimeReminderTimePickerScreen(
        show: Boolean,
        timePicker: JTimePickerViewModel?
    ) {
        trackTimeReminderTimePickerScreenVisibleState.value = show
        trackTimeReminderTimePickerState.value = timePicker
    }

    override fun showTrackTimeReminderDays(days: List<TrackTimeReminderDayUI>) {
        trackTimeReminderDaysState.value = days
    }

    override fun showTrackTimeReminderDaysErrorVisible(show: Boolean) {
        trackTimeReminderDaysErrorVisibleState.value = show
    }

    /**
     * The three values go into one holder in the order dialogId, dialogUI, delegate, and any
     * consumer reading them by position depends on that order. The holder is set before the flag
     * turns true.
     */
    override fun showTrackTimeRemindersAutoLaunchDialog(
        dialogId: String,
        dialogUI: ActionDialogUI,
        delegate: ActionDialogDelegate
    ) {
        trackTimeRemindersAutoLaunchDialogParametersHolder = parametersOf(dialogId, dialogUI, delegate)
        trackTimeRemindersAutoLaunchDialogVisible = true
    }

    /**
     * This reverses the order of the show method: hide first, then clear the holder, so the dialog
     * is never visible with a null holder. Repeated calls just rewrite the same values.
     */
    override fun dismissTrackTimeRemindersAutoLaunchDialog() {
        trackTimeRemindersAutoLaunchDialogVisible = false
        trackTimeRemindersAutoLaunchDialogParametersHolder = null
    }
}
