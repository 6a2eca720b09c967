/*
 * Holds the Compose snapshot state for a time-entry details dialog and links that state to a
 * TimeEntryDetailsInteractor in both directions. The public action methods forward each user
 * gesture to the interactor, often turning a row object into its id first. The interactor then
 * reports results back through the TimeEntryDetailsContract overrides, and each override writes
 * one or two mutableStateOf holders. The read-only getters expose those holders, so composables
 * that read them recompose when a value changes. The class makes no decisions of its own beyond a
 * few small tasks: choosing the time-picker icon, packing Koin ParametersHolders for the picker
 * and edit screens, localizing the offline break message, and opening URLs.
 */
package io.jibble.desktopclient.ui.timeentrydetailsdialog

import androidx.compose.runtime.mutableStateOf
import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.BreakViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerDelegate
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryDelegate
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsContract
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsInteractor
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerViewModel
import java.net.URI
import java.time.DayOfWeek
import java.time.LocalDate
import org.koin.core.component.getScopeName
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

/**
 * Plays two roles: it is the view-facing model and the contract the interactor writes to. The only
 * path from a user action to changed state runs through the interactor and back into an override
 * below. A constructor-injected LoggingService records only the creation of this instance.
 */
class TimeEntryDetailsViewModel(
    private val interactor: TimeEntryDetailsInteractor,
    private val loggingService: LoggingService
) : BaseViewModel(), TimeEntryDetailsContract {

    /**
     * Index of the selected add-time-entry action tab, starting at 0. Only
     * showAddTimeEntryActionTabIndex changes it. selectAddTimeEntryActionTabIndex merely asks the
     * interactor, so a tap has no visible effect until the interactor echoes the index back.
     */
    private val addTimeEntryActionTabIndexState = mutableStateOf(0)
    private val showFlaggedTimeEntryVisibleState = mutableStateOf(false)
    private val addTimeEntryActionVisibleState = mutableStateOf(false)
    /**
     * Index of the time-entry or hour-entry tab, starting at 0. Like the action tab index, it
     * changes only through showTimeOrHourEntryTabIndex, never directly from a tap.
     */
    private val timeOrHourEntryTabIndexState = mutableStateOf(0)
    private val timeOrHourEntryTabsVisibleState = mutableStateOf(false)
    private val deleteVisibleState = mutableStateOf(false)
    /**
     * Each picker has a main copy and an "endBreak" copy of its search term, list, selection and
     * flags. The interactor fills the two sets independently, so a change to one never affects the
     * other.
     */
    private val projectSearchTermState = mutableStateOf("")
    private val endBreakProjectSearchTermState = mutableStateOf("")
    private val activitySearchTermState = mutableStateOf("")
    private val endBreakActivitySearchTermState = mutableStateOf("")
    private val locationSearchTermState = mutableStateOf("")
    private val endBreakLocationSearchTermState = mutableStateOf("")
    /**
     * Starts empty and is replaced as a whole by showBreakList. Compose sees a new list reference
     * as a change, so the contents are never mutated in place.
     */
    private val breakListState = mutableStateOf(listOf<BreakViewModel>())
    /**
     * The project, location and activity lists start empty. Each one is replaced only by its
     * showSelect…Dropdown override.
     */
    private val projectListState = mutableStateOf(listOf<ProjectViewModel>())
    private val endBreakProjectListState = mutableStateOf(listOf<ProjectViewModel>())
    private val locationListState = mutableStateOf(listOf<LocationViewModel>())
    private val endBreakLocationListState = mutableStateOf(listOf<LocationViewModel>())
    private val activityListState = mutableStateOf(listOf<ActivityViewModel>())
    private val endBreakActivityListState = mutableStateOf(listOf<ActivityViewModel>())
    private val breakNotAllowedVisibleState = mutableStateOf(false)
    /**
     * Text shown for an hour entry's duration. It stays an empty string until
     * showHourEntryDuration is called.
     */
    private val hourEntryDurationState = mutableStateOf("")
    private val hourEntryDurationVisibleState = mutableStateOf(false)
    private val timeEntryTimeState = mutableStateOf("")
    /**
     * The end-break time and its hint are nullable, unlike timeEntryTimeState, which is a non-null
     * string. Null is a valid value the interactor can push to clear them.
     */
    private val endBreakTimeState = mutableStateOf<String?>(null)
    private val endBreakTimeHintState = mutableStateOf<String?>(null)
    /**
     * Starts as the clock image. Only the two showTimePickerIcon… overrides switch it, between the
     * info-circle image and the clock image.
     */
    private val timePickerIconState = mutableStateOf<ImageResource>(R.images.ic_clock)
    private val timeEntryTimeVisibleState = mutableStateOf(false)
    private val selectedDateState = mutableStateOf("")
    private val dateTimeSectionVisibleState = mutableStateOf(false)
    private val cancelButtonVisibleState = mutableStateOf(false)
    private val breakListVisibleState = mutableStateOf(false)
    private val selectProjectDropdownExpandedState = mutableStateOf(false)
    private val selectEndBreakProjectDropdownExpandedState = mutableStateOf(false)
    private val selectLocationDropdownExpandedState = mutableStateOf(false)
    private val selectEndBreakLocationDropdownExpandedState = mutableStateOf(false)
    private val selectActivityDropdownExpandedState = mutableStateOf(false)
    private val selectEndBreakActivityDropdownExpandedState = mutableStateOf(false)
    private val selectBreakDropdownExpandedState = mutableStateOf(false)
    /**
     * Selected project, break and location are held as display names, not ids. Each picker
     * selection goes to the interactor as an id, and the name shown comes back through the
     * matching showSelected… override.
     */
    private val selectedProjectNameState = mutableStateOf<String?>(null)
    private val selectedEndBreakProjectNameState = mutableStateOf<String?>(null)
    private val selectedBreakNameState = mutableStateOf<String?>(null)
    private val selectedEndBreakLocationNameState = mutableStateOf<String?>(null)
    private val selectedLocationNameState = mutableStateOf<String?>(null)
    private val remindersTimeState = mutableStateOf<String?>(null)
    private val autoClockOutTimeState = mutableStateOf<String?>(null)
    /**
     * Activities are held as whole ActivityViewModel objects, unlike projects and locations, which
     * are held as names. The view can therefore read any field of the selected activity.
     */
    private val selectedActivityState = mutableStateOf<ActivityViewModel?>(null)
    private val selectedEndBreakActivityState = mutableStateOf<ActivityViewModel?>(null)
    private val selectProjectVisibleState = mutableStateOf(false)
    private val selectActivityVisibleState = mutableStateOf(false)
    private val selectLocationVisibleState = mutableStateOf(false)
    private val selectEndBreakProjectVisibleState = mutableStateOf(false)
    private val selectEndBreakActivityVisibleState = mutableStateOf(false)
    private val selectEndBreakLocationVisibleState = mutableStateOf(false)
    private val addNotesVisibleState = mutableStateOf(false)
    private val remindersVisibleState = mutableStateOf(false)
    /**
     * A null badge means no subscription badge object is held for reminders or auto clock-out. The
     * interactor can reset a badge to null.
     */
    private val remindersSubscriptionBadgeState = mutableStateOf<SubscriptionBadgeUI?>(null)
    private val autoClockOutSubscriptionBadgeState = mutableStateOf<SubscriptionBadgeUI?>(null)
    private val remindersEnabledState = mutableStateOf(false)
    private val autoClockOutEnabledState = mutableStateOf(false)
    private val autoClockOutEditingEnabledState = mutableStateOf(false)
    private val noteTextState = mutableStateOf("")
    private val endBreakNoteTextState = mutableStateOf("")
    /**
     * Starts true, while most visibility and enabled flags here start false. The save button is
     * therefore enabled before the interactor first reports otherwise.
     */
    private val saveButtonEnabledState = mutableStateOf(true)
    private val dateTimePickerScreenVisibleState = mutableStateOf(false)
    private val remindersTimePickerScreenVisibleState = mutableStateOf(false)
    private val autoClockOutVisibleState = mutableStateOf(false)
    private val clearBreakSelectionEnabledState = mutableStateOf(false)
    /**
     * Starts true, so fields are editable until showEditableFields(false) arrives.
     */
    private val editableFieldsState = mutableStateOf(true)
    private val clearLocationVisibleState = mutableStateOf(false)
    private val saveButtonVisibleState = mutableStateOf(false)
    private val clearLocationEnabledState = mutableStateOf(false)
    private val clearEndBreakLocationEnabledState = mutableStateOf(false)
    private val clearEndBreakLocationVisibleState = mutableStateOf(false)
    /**
     * Holds the picker view model handed over by the interactor. It sits beside a separate
     * visibility flag because the two are set together in showRemindersTimePickerScreen.
     */
    private val remindersTimePickerState = mutableStateOf<JTimePickerViewModel?>(null)
    private val autoOutTimePickerScreenVisibleState = mutableStateOf(false)
    private val autoOutTimePickerState = mutableStateOf<JTimePickerViewModel?>(null)
    /**
     * Holds the arguments for the date picker screen as a Koin ParametersHolder, built in
     * showDatePickerScreen. It stays null until that method runs for the first time.
     */
    private val dateTimePickerParametersHolderState = mutableStateOf<ParametersHolder?>(null)
    private val showProjectUltimateBadgeState = mutableStateOf(false)
    private val clearProjectEnabledState = mutableStateOf(false)
    private val clearEndBreakProjectEnabledState = mutableStateOf(false)
    private val clearActivityEnabledState = mutableStateOf(false)
    private val clearEndBreakActivityEnabledState = mutableStateOf(false)
    private val breakRequiredErrorVisibleState = mutableStateOf(false)
    private val activityRequiredErrorVisibleState = mutableStateOf(false)
    private val endBreakActivityRequiredErrorVisibleState = mutableStateOf(false)
    /**
     * Error texts are nullable strings, and null is a valid value the interactor can push.
     * Separate boolean flags control the required-field error visibility.
     */
    private val breakDropdownErrorTextState = mutableStateOf<String?>(null)
    private val activityDropdownErrorTextState = mutableStateOf<String?>(null)
    private val endBreakActivityDropdownErrorTextState = mutableStateOf<String?>(null)
    private val projectDropdownErrorTextState = mutableStateOf<String?>(null)
    private val endBreakProjectDropdownErrorTextState = mutableStateOf<String?>(null)
    private val projectRequiredErrorVisibleState = mutableStateOf(false)
    private val endBreakProjectRequiredErrorVisibleState = mutableStateOf(false)
    private val timeZoneViewVisibleState = mutableStateOf(false)
    private val loadingBreaksVisibleState = mutableStateOf(false)
    private val timeZoneTextState = mutableStateOf("")
    private val confirmTitleState = mutableStateOf("")
    private val personNameState = mutableStateOf("")
    /**
     * Avatar URL, kiosk name and clocked-from time zone may be null. Person name and initials
     * default to empty strings instead.
     */
    private val personAvatarUrlState = mutableStateOf<String?>(null)
    private val personInitialsState = mutableStateOf("")
    private val kioskNameState = mutableStateOf<String?>(null)
    private val clockedFromTimeZoneState = mutableStateOf<String?>(null)
    /**
     * Written only by focusSaveButton.
     */
    private val saveButtonFocusedState = mutableStateOf(false)
    private val endBreakInfoTextVisibleState = mutableStateOf(false)
    private val endBreakNotesVisibleState = mutableStateOf(false)
    private val endBreakTimePickerVisibleState = mutableStateOf(false)
    private val showDateTimePickerInNextRowState = mutableStateOf(false)
    private val addHourEntryTabVisibleState = mutableStateOf(false)

    /**
     * Flag for the activity indicator shown during a clock action.
     */
    private val clockActionActivityIndicatorState = mutableStateOf(false)

    private val breakDropdownVisibleState = mutableStateOf(false)

    /**
     * The manual time-entry picker follows the same pattern as the reminders picker: a visibility
     * flag plus the JTimePickerViewModel supplied with it.
     */
    private val manualTimeEntryTimePickerScreenVisibleState = mutableStateOf(false)
    private val manualTimeEntryTimePickerState = mutableStateOf<JTimePickerViewModel?>(null)

    /**
     * Flag and argument holder for the duration picker, both written together by
     * showDurationPickerScreen.
     */
    private val durationPickerScreenVisibleState = mutableStateOf(false)
    private val durationPickerParametersHolderState = mutableStateOf<ParametersHolder?>(null)

    /**
     * Flag and argument holder for the edit-or-archive flow, both written together by
     * showEditOrArchiveTimeEntry.
     */
    private val editOrDeleteTimeEntryVisibleState = mutableStateOf(false)
    private val editOrDeleteTimeEntryParametersHolderState = mutableStateOf<ParametersHolder?>(null)

    /**
     * Two flags: one for the rounding-info element and one for its popup.
     */
    private val timeEntryRoundingInfoVisibleState = mutableStateOf(false)
    private val roundingInfoPopupVisibleState = mutableStateOf(false)

    /**
     * Logs creation under the scope name that Koin's getScopeName extension derives for this
     * instance. This call has no effect on state.
     */
    init{
        loggingService.info(getScopeName(), "Init time entry details view model")
    }

    /**
     * Every getter reads .value from its state holder, so a composable that reads it subscribes to
     * changes. The holders are private and have no public setters, so only the contract overrides
     * can change what the view sees.
     */
    val addTimeEntryActionTabIndex: Int get() = addTimeEntryActionTabIndexState.value
    val showFlaggedTimeEntryVisible: Boolean get() = showFlaggedTimeEntryVisibleState.value
    val addTimeEntryActionVisible: Boolean get() = addTimeEntryActionVisibleState.value
    val timeOrHourEntryTabIndex: Int get() = timeOrHourEntryTabIndexState.value
    val timeOrHourEntryTabsVisible: Boolean get() = timeOrHourEntryTabsVisibleState.value
    val deleteVisible: Boolean get() = deleteVisibleState.value
    val projectSearchTerm: String get() = projectSearchTermState.value
    val endBreakProjectSearchTerm: String get() = endBreakProjectSearchTermState.value
    val activitySearchTerm: String get() = activitySearchTermState.value
    val endBreakActivitySearchTerm: String get() = endBreakActivitySearchTermState.value
    val locationSearchTerm: String get() = locationSearchTermState.value
    val endBreakLocationSearchTerm: String get() = endBreakLocationSearchTermState.value
    val breakList: List<BreakViewModel> get() = breakListState.value
    val projectList: List<ProjectViewModel> get() = projectListState.value
    val endBreakProjectList: List<ProjectViewModel> get() = endBreakProjectListState.value
    val locationList: List<LocationViewModel> get() = locationListState.value
    val endBreakLocationList: List<LocationViewModel> get() = endBreakLocationListState.value
    val activityList: List<ActivityViewModel> get() = activityListState.value
    val endBreakActivityList: List<ActivityViewModel> get() = endBreakActivityListState.value
    val breakNotAllowedVisible: Boolean get() = breakNotAllowedVisibleState.value
    val hourEntryDuration: String get() = hourEntryDurationState.value
    val hourEntryDurationVisible: Boolean get() = hourEntryDurationVisibleState.value
    val timeEntryTime: String get() = timeEntryTimeState.value
    val endBreakTime: String? get() = endBreakTimeState.value
    val endBreakTimeHint: String? get() = endBreakTimeHintState.value
    /**
     * Has no public setter. The icon changes only through showTimePickerIconInfoButton or
     * showTimePickerIconClock, which call the private helper below.
     */
    val timePickerIcon: ImageResource get() = timePickerIconState.value
    /**
     * Keeps the icon write in one place, shared by the two icon overrides.
     */
    private fun setTimePickerIcon(resource: ImageResource) {
        timePickerIconState.value = resource
    }
    val timeEntryTimeVisible: Boolean get() = timeEntryTimeVisibleState.value
    val selectedDate: String get() = selectedDateState.value
    val dateTimeSectionVisible: Boolean get() = dateTimeSectionVisibleState.value
    val cancelButtonVisible: Boolean get() = cancelButtonVisibleState.value
    val breakListVisible: Boolean get() = breakListVisibleState.value
    val selectProjectDropdownExpanded: Boolean get() = selectProjectDropdownExpandedState.value
    val selectEndBreakProjectDropdownExpanded: Boolean get() = selectEndBreakProjectDropdownExpandedState.value
    val selectLocationDropdownExpanded: Boolean get() = selectLocationDropdownExpandedState.value
    val selectEndBreakLocationDropdownExpanded: Boolean get() = selectEndBreakLocationDropdownExpandedState.value
    val selectActivityDropdownExpanded: Boolean get() = selectActivityDropdownExpandedState.value
    val selectEndBreakActivityDropdownExpanded: Boolean get() = selectEndBreakActivityDropdownExpandedState.value
    val selectBreakDropdownExpanded: Boolean get() = selectBreakDropdownExpandedState.value
    val selectedProjectName: String? get() = selectedProjectNameState.value
    val selectedEndBreakProjectName: String? get() = selectedEndBreakProjectNameState.value
    val selectedBreakName: String? get() = selectedBreakNameState.value
    val selectedEndBreakLocationName: String? get() = selectedEndBreakLocationNameState.value
    val selectedLocationName: String? get() = selectedLocationNameState.value
    val remindersTime: String? get() = remindersTimeState.value
    val autoClockOutTime: String? get() = autoClockOutTimeState.value
    val selectedActivity: ActivityViewModel? get() = selectedActivityState.value
    val selectedEndBreakActivity: ActivityViewModel? get() = selectedEndBreakActivityState.value
    val selectProjectVisible: Boolean get() = selectProjectVisibleState.value
    val selectActivityVisible: Boolean get() = selectActivityVisibleState.value
    val selectLocationVisible: Boolean get() = selectLocationVisibleState.value
    val selectEndBreakProjectVisible: Boolean get() = selectEndBreakProjectVisibleState.value
    val selectEndBreakActivityVisible: Boolean get() = selectEndBreakActivityVisibleState.value
    val selectEndBreakLocationVisible: Boolean get() = selectEndBreakLocationVisibleState.value
    val addNotesVisible: Boolean get() = addNotesVisibleState.value
    val remindersVisible: Boolean get() = remindersVisibleState.value
    val remindersSubscriptionBadge: SubscriptionBadgeUI? get() = remindersSubscriptionBadgeState.value
    val autoClockOutSubscriptionBadge: SubscriptionBadgeUI? get() = autoClockOutSubscriptionBadgeState.value
    val remindersEnabled: Boolean get() = remindersEnabledState.value
    val autoClockOutEnabled: Boolean get() = autoClockOutEnabledState.value
    val autoClockOutEditingEnabled: Boolean get() = autoClockOutEditingEnabledState.value
    val noteText: String get() = noteTextState.value
    val endBreakNoteText: String get() = endBreakNoteTextState.value
    val saveButtonEnabled: Boolean get() = saveButtonEnabledState.value
    val dateTimePickerScreenVisible: Boolean get() = dateTimePickerScreenVisibleState.value
    val remindersTimePickerScreenVisible: Boolean get() = remindersTimePickerScreenVisibleState.value
    val autoClockOutVisible: Boolean get() = autoClockOutVisibleState.value
    val clearBreakSelectionEnabled: Boolean get() = clearBreakSelectionEnabledState.value
    val editableFields: Boolean get() = editableFieldsState.value
    val clearLocationVisible: Boolean get() = clearLocationVisibleState.value
    val saveButtonVisible: Boolean get() = saveButtonVisibleState.value
    val clearLocationEnabled: Boolean get() = clearLocationEnabledState.value
    val clearEndBreakLocationEnabled: Boolean get() = clearEndBreakLocationEnabledState.value
    val clearEndBreakLocationVisible: Boolean get() = clearEndBreakLocationVisibleState.value
    val remindersTimePicker: JTimePickerViewModel? get() = remindersTimePickerState.value
    val autoOutTimePickerScreenVisible: Boolean get() = autoOutTimePickerScreenVisibleState.value
    val autoOutTimePicker: JTimePickerViewModel? get() = autoOutTimePickerState.value
    val dateTimePickerParametersHolder: ParametersHolder? get() = dateTimePickerParametersHolderState.value
    val showProjectUltimateBadge: Boolean get() = showProjectUltimateBadgeState.value
    val clearProjectEnabled: Boolean get() = clearProjectEnabledState.value
    val clearEndBreakProjectEnabled: Boolean get() = clearEndBreakProjectEnabledState.value
    val clearActivityEnabled: Boolean get() = clearActivityEnabledState.value
    val clearEndBreakActivityEnabled: Boolean get() = clearEndBreakActivityEnabledState.value
    val breakRequiredErrorVisible: Boolean get() = breakRequiredErrorVisibleState.value
    val activityRequiredErrorVisible: Boolean get() = activityRequiredErrorVisibleState.value
    val endBreakActivityRequiredErrorVisible: Boolean get() = endBreakActivityRequiredErrorVisibleState.value
    val breakDropdownErrorText: String? get() = breakDropdownErrorTextState.value
    val activityDropdownErrorText: String? get() = activityDropdownErrorTextState.value
    val endBreakActivityDropdownErrorText: String? get() = endBreakActivityDropdownErrorTextState.value
    val projectDropdownErrorText: String? get() = projectDropdownErrorTextState.value
    val endBreakProjectDropdownErrorText: String? get() = endBreakProjectDropdownErrorTextState.value
    val projectRequiredErrorVisible: Boolean get() = projectRequiredErrorVisibleState.value
    val endBreakProjectRequiredErrorVisible: Boolean get() = endBreakProjectRequiredErrorVisibleState.value
    val timeZoneViewVisible: Boolean get() = timeZoneViewVisibleState.value
    val loadingBreaksVisible: Boolean get() = loadingBreaksVisibleState.value
    val timeZoneText: String get() = timeZoneTextState.value
    val confirmTitle: String get() = confirmTitleState.value
    val personName: String get() = personNameState.value
    val personAvatarUrl: String? get() = personAvatarUrlState.value

    val personInitials: String get() = personInitialsState.value
    val kioskName: String? get() = kioskNameState.value
    val clockedFromTimeZone: String? get() = clockedFromTimeZoneState.value

    val endBreakInfoTextVisible: Boolean get() = endBreakInfoTextVisibleState.value
    val endBreakNotesVisible: Boolean get() = endBreakNotesVisibleState.value
    val endBreakTimePickerVisible: Boolean get() = endBreakTimePickerVisibleState.value
    val showDateTimePickerInNextRow: Boolean get() = showDateTimePickerInNextRowState.value

    val addHourEntryTabVisible: Boolean get() = addHourEntryTabVisibleState.value

    val clockActionActivityIndicator: Boolean get() = clockActionActivityIndicatorState.value

    val breakDropdownVisible: Boolean get() = breakDropdownVisibleState.value

    val manualTimeEntryTimePickerScreenVisible: Boolean get() = manualTimeEntryTimePickerScreenVisibleState.value
    val manualTimeEntryTimePicker: JTimePickerViewModel? get() = manualTimeEntryTimePickerState.value

    val durationPickerScreenVisible: Boolean get() = durationPickerScreenVisibleState.value
    val durationPickerParametersHolder: ParametersHolder? get() = durationPickerParametersHolderState.value

    val editOrDeleteTimeEntryVisible: Boolean get() = editOrDeleteTimeEntryVisibleState.value
    val editOrDeleteTimeEntryParametersHolder: ParametersHolder? get() = editOrDeleteTimeEntryParametersHolderState.value

    val timeEntryRoundingInfoVisible: Boolean get() = timeEntryRoundingInfoVisibleState.value
    val roundingInfoPopupVisible: Boolean get() = roundingInfoPopupVisibleState.value

    /**
     * Forwards to the interactor. Any state the dialog shows after loading arrives later through
     * the contract overrides, not from this call.
     */
    fun loadData() {
        interactor.loadData()
    }

    /**
     * Asks the interactor to open the reminders picker. The picker appears only when the
     * interactor calls showRemindersTimePickerScreen with show set to true.
     */
    fun openRemindersTimePicker() {
        interactor.openRemindersTimePicker()
    }
    /**
     * Calls the interactor method by its exact name, openAutoClockOutTimePiker. The picker appears
     * through showAutoClockOutTimePickerScreen.
     */
    fun openAutoClockOutTimePicker() {
        interactor.openAutoClockOutTimePiker()
    }
    /**
     * Maps the view's cancel gesture to interactor.cancel. Nothing in this class resets state
     * here.
     */
    fun cancelExpand() {
        interactor.cancel()
    }

    /**
     * Forwards deletion. Any confirmation or follow-up screen would come back through the
     * interactor, for example through showEditOrArchiveTimeEntry.
     */
    fun delete() {
        interactor.delete()
    }

    /**
     * Passes the break id unchanged, null included.
     */
    fun selectBreak(breakId: String?) {
        interactor.selectBreak(breakId)
    }

    /**
     * Forwards the dismissal. The dropdown closes only when the interactor calls
     * showSelectProjectDropdownExpanded(false).
     */
    fun dismissProjectSelection() {
        interactor.dismissProjectSelection()
    }

    fun dismissActivitySelection() {
        interactor.dismissActivitySelection()
    }

    fun dismissEndBreakActivitySelection() {
        interactor.dismissEndBreakActivitySelection()
    }

    /**
     * Opening the project picker also goes through the interactor. The expanded flag changes only
     * when showSelectProjectDropdownExpanded is called.
     */
    fun showProjectPicker() {
        interactor.showProjectPicker()
    }

    fun showActivityPicker() {
        interactor.showActivityPicker()
    }

    fun showEndBreakActivityPicker() {
        interactor.showEndBreakActivityPicker()
    }

    /**
     * Maps to the interactor's expandLocationDropdown. The expanded state returns through
     * showSelectLocationDropdownExpanded.
     */
    fun showLocationPicker() {
        interactor.expandLocationDropdown()
    }

    /**
     * Maps to the interactor's expandEndBreakLocationDropdown. The result returns through
     * showSelectEndBreakLocationDropdownExpanded.
     */
    fun showEndBreakLocationPicker() {
        interactor.expandEndBreakLocationDropdown()
    }

    /**
     * Passes only the projectId. A null project sends a null id, so the view can request "no
     * project" through the same call. The displayed name comes back through showSelectedProject.
     */
    fun selectProject(project: ProjectViewModel?) {
        interactor.selectProject(project?.projectId)
    }

    /**
     * Sends only the activity id. A null activity sends null, and the selected object returns
     * through showSelectedActivity.
     */
    fun selectActivity(activity: ActivityViewModel?) {
        interactor.selectActivity(activity?.id)
    }

    /**
     * The end-break counterpart of selectActivity: it forwards activity?.id, and the result
     * returns through showSelectedEndBreakActivity.
     */
    fun selectEndBreakActivity(activity: ActivityViewModel?) {
        interactor.selectEndBreakActivity(activity?.id)
    }

    /**
     * Forwards the raw search term. The filtered list and the echoed term come back through
     * showSelectProjectDropdown and showProjectSearchTerm.
     */
    fun searchProject(searchTerm: String) {
        interactor.searchProject(searchTerm)
    }

    /**
     * Clearing is a separate interactor call, not an empty term passed to searchProject.
     */
    fun clearSearchProject() {
        interactor.clearSearchProject()
    }

    /**
     * Forwards the activity search term. Results return through showSelectActivityDropdown and
     * showActivitySearchTerm.
     */
    fun searchActivity(searchTerm: String) {
        interactor.searchActivity(searchTerm)
    }

    /**
     * Forwards the end-break activity search term. Results return through
     * showSelectEndBreakActivityDropdown.
     */
    fun searchEndBreakActivity(searchTerm: String) {
        interactor.searchEndBreakActivity(searchTerm)
    }

    fun clearSearchActivity() {
        interactor.clearSearchActivity()
    }

    fun clearSearchEndBreakActivity() {
        interactor.clearSearchEndBreakActivity()
    }

    /**
     * Forwards the location search term. The list and echoed term come back through
     * showSelectLocationDropdown and showLocationSearchTerm.
     */
    fun searchLocation(searchTerm: String) {
        interactor.searchLocation(searchTerm)
    }

    /**
     * Forwards the end-break location search term. Results return through the endBreak location
     * overrides.
     */
    fun searchEndBreakLocation(searchTerm: String) {
        interactor.searchEndBreakLocation(searchTerm)
    }

    fun clearSearchLocation() {
        interactor.clearSearchLocation()
    }

    fun clearSearchEndBreakLocation() {
        interactor.clearSearchEndBreakLocation()
    }


    /**
     * Maps to interactor.save. Errors, indicator changes and save-button state all come back
     * through the contract overrides.
     */
    fun saveTimeEntry() {
        interactor.save()
    }

    /**
     * Forwards the note text. The stored note shown in the view is updated only by showNote.
     */
    fun saveNote(note: String) {
        interactor.saveNote(note)
    }

    /**
     * Forwards the end-break note. The view text is updated only by showEndBreakNote.
     */
    fun saveEndBreakNote(note: String) {
        interactor.saveEndBreakNote(note)
    }

    /**
     * Sends locationId, or null when the location is null. The displayed name returns through
     * showSelectedLocation.
     */
    fun selectLocation(location: LocationViewModel?) {
        interactor.selectLocation(location?.locationId)
    }

    /**
     * Sends the end-break locationId. The displayed name returns through
     * showSelectedEndBreakLocation.
     */
    fun selectEndBreakLocation(location: LocationViewModel?) {
        interactor.selectEndBreakLocation(location?.locationId)
    }

    fun dismissLocationSelection() {
        interactor.dismissLocationSelection()
    }

    fun dismissEndBreakLocationSelection() {
        interactor.dismissEndBreakLocationSelection()
    }

    /**
     * Hands keyboard submit to the interactor. That handling is separate from saveTimeEntry, so it
     * may not act the same way.
     */
    fun enterKeyPressed() {
        interactor.enterKeyPressed()
    }

    /**
     * Forwards the index without a range check. timeOrHourEntryTabIndex changes only after the
     * interactor calls showTimeOrHourEntryTabIndex.
     */
    fun selectTimeOrHourEntryTab(index: Int) {
        interactor.selectTimeOrHourEntryTab(index)
    }

    /**
     * Forwards the index unchecked. The displayed index changes only through
     * showAddTimeEntryActionTabIndex.
     */
    fun selectAddTimeEntryActionTabIndex(index: Int) {
        interactor.selectAddTimeEntryActionTabIndex(index)
    }

    /**
     * Opening goes through the interactor, which supplies the date limits, the first weekday, the
     * initial date and the delegate when it calls showDatePickerScreen.
     */
    fun openDatePicker() {
        interactor.openDatePicker()
    }

    /**
     * Maps to openManualTimeEntryTimePicker. The picker view model arrives through
     * showTimePickerScreen.
     */
    fun openTimePicker() {
        interactor.openManualTimeEntryTimePicker()
    }

    /**
     * Forwards to the interactor. The end-break time then returns through showEndBreakTime or
     * showEndBreakTimeHint.
     */
    fun openEndBreakTimePicker() {
        interactor.openEndBreakTimePicker()
    }

    /**
     * The interactor replies through showDurationPickerScreen with the delegate and the initial
     * duration.
     */
    fun openDurationPicker() {
        interactor.openDurationPicker()
    }

    fun dismissBreakSelection() {
        interactor.dismissBreakSelection()
    }

    /**
     * Maps to the interactor's expandBreakDropdown. The expanded flag returns through
     * showSelectBreakDropdownExpanded.
     */
    fun showBreakPicker() {
        interactor.expandBreakDropdown()
    }

    /**
     * Asks the interactor to open the end-break project picker. Its expanded state returns through
     * showSelectEndBreakProjectDropdownExpanded.
     */
    fun showEndBreakProjectPicker() {
        interactor.showEndBreakProjectPicker()
    }

    fun dismissEndBreakProjectSelection() {
        interactor.dismissEndBreakProjectSelection()
    }

    fun clearSearchEndBreakProject() {
        interactor.clearSearchEndBreakProject()
    }

    /**
     * Forwards the end-break project search term. Results return through
     * showSelectEndBreakProjectDropdown and showEndBreakProjectSearchTerm.
     */
    fun searchEndBreakProject(searchTerm: String) {
        interactor.searchEndBreakProject(searchTerm)
    }

    /**
     * Unlike selectProject, this takes the project id directly. A null id is forwarded unchanged.
     */
    fun selectEndBreakProject(selectedProjectId: String?) {
        interactor.selectEndBreakProject(selectedProjectId)
    }

    /**
     * Forwards the close request. The flow stays visible until showEditOrArchiveTimeEntry(false,
     * …) is called.
     */
    fun dismissEditOrArchiveTimeEntry() {
        interactor.dismissEditOrArchiveTimeEntry()
    }

    /**
     * Rebuilds the argument holder on every call, including calls with show set to false. In that
     * case the holder may carry a null delegate and a null duration. The order (delegate, then
     * intialDuration) determines which index each value has when read from the holder.
     */
    override fun showDurationPickerScreen(
        show: Boolean,
        delegate: JDurationPickerDelegate?,
        intialDuration: TimeSpan?
    ) {
        durationPickerScreenVisibleState.value = show
        durationPickerParametersHolderState.value = parametersOf(delegate, intialDuration)
    }

    /**
     * Stores the visibility flag and the picker view model together. A hide call that passes null
     * clears the stored picker as well.
     */
    override fun showTimePickerScreen(show: Boolean, viewModel: JTimePickerViewModel?) {
        manualTimeEntryTimePickerScreenVisibleState.value = show
        manualTimeEntryTimePickerState.value = viewModel
    }

    /**
     * Controls whether the break dropdown is shown at all. The expanded state of an open dropdown
     * is a separate flag.
     */
    override fun showBreakDropdownVisible(show: Boolean) {
        breakDropdownVisibleState.value = show
    }

    override fun showBreakNotAllowed(show: Boolean) {
        breakNotAllowedVisibleState.value = show
    }

    override fun showRemindersEnabled(enabled: Boolean) {
        remindersEnabledState.value = enabled
    }

    override fun showAutoClockOutEnabled(enabled: Boolean) {
        autoClockOutEnabledState.value = enabled
    }

    override fun enableAutoClockOutEditing(enabled: Boolean) {
        autoClockOutEditingEnabledState.value = enabled
    }

    /**
     * Writes the break clear-selection flag, despite the generic name. Other pickers have their
     * own clear flags.
     */
    override fun showClearSelectionEnabled(enabled: Boolean) {
        clearBreakSelectionEnabledState.value = enabled
    }

    override fun showDateTimeSectionVisible(show: Boolean) {
        dateTimeSectionVisibleState.value = show
    }

    override fun showCancelButtonVisible(show: Boolean) {
        cancelButtonVisibleState.value = show
    }

    override fun showBreakListVisible(show: Boolean) {
        breakListVisibleState.value = show
    }

    /**
     * The "Visible" overrides control whether a picker is present. The matching "Expanded"
     * overrides control whether its list is open. Each pair writes different holders.
     */
    override fun showSelectActivityDropdownVisible(show: Boolean) {
        selectActivityVisibleState.value = show
    }

    override fun showSelectEndBreakActivityDropdownVisible(show: Boolean) {
        selectEndBreakActivityVisibleState.value = show
    }

    override fun showSelectLocationDropdownVisible(show: Boolean) {
        selectLocationVisibleState.value = show
    }

    override fun showSelectEndBreakLocationDropdownVisible(show: Boolean) {
        selectEndBreakLocationVisibleState.value = show
    }

    override fun showSelectProjectDropdownVisible(show: Boolean) {
        selectProjectVisibleState.value = show
    }

    override fun showSelectEndBreakProjectDropdownVisible(show: Boolean) {
        selectEndBreakProjectVisibleState.value = show
    }

    override fun showSelectActivityDropdownExpanded(show: Boolean) {
        selectActivityDropdownExpandedState.value = show
    }

    override fun showSelectEndBreakActivityDropdownExpanded(show: Boolean) {
        selectEndBreakActivityDropdownExpandedState.value = show
    }

    override fun showSelectBreakDropdownExpanded(show: Boolean) {
        selectBreakDropdownExpandedState.value = show
    }

    override fun showSelectProjectDropdownExpanded(show: Boolean) {
        selectProjectDropdownExpandedState.value = show
    }

    override fun showSelectEndBreakProjectDropdownExpanded(show: Boolean) {
        selectEndBreakProjectDropdownExpandedState.value = show
    }

    /**
     * Stores the date as preformatted text. Formatting happens before this call, in the
     * interactor.
     */
    override fun showTimeEntryDate(date: String) {
        selectedDateState.value = date
    }

    override fun showTimeEntryTime(time: String) {
        timeEntryTimeState.value = time
    }

    /**
     * Null clears the end-break time. The hint is kept separately and set by showEndBreakTimeHint.
     */
    override fun showEndBreakTime(time: String?) {
        endBreakTimeState.value = time
    }

    override fun showEndBreakTimeHint(time: String?) {
        endBreakTimeHintState.value = time
    }

    override fun showTimeEntryTimeVisible(show: Boolean) {
        timeEntryTimeVisibleState.value = show
    }

    /**
     * Switches the picker icon to the info-circle image. The next override switches it back to the
     * clock image, the starting value.
     */
    override fun showTimePickerIconInfoButton() {
        setTimePickerIcon(R.images.ic_info_circle)
    }

    override fun showTimePickerIconClock() {
        setTimePickerIcon(R.images.ic_clock)
    }

    /**
     * Receives the duration already formatted as text.
     */
    override fun showHourEntryDuration(time: String) {
        hourEntryDurationState.value = time
    }

    override fun showHourEntryDurationVisible(show: Boolean) {
        hourEntryDurationVisibleState.value = show
    }

    /**
     * Replaces the break list in one write. Passing an empty list shows no breaks.
     */
    override fun showBreakList(breakList: List<BreakViewModel>) {
        breakListState.value = breakList
    }

    /**
     * Replaces the list of project options. The search term that produced it arrives separately
     * through showProjectSearchTerm.
     */
    override fun showSelectProjectDropdown(projects: List<ProjectViewModel>) {
        projectListState.value = projects
    }

    override fun showSelectEndBreakProjectDropdown(projects: List<ProjectViewModel>) {
        endBreakProjectListState.value = projects
    }

    override fun showSelectLocationDropdown(locations: List<LocationViewModel>) {
        locationListState.value = locations
    }

    override fun showSelectEndBreakLocationDropdown(locations: List<LocationViewModel>) {
        endBreakLocationListState.value = locations
    }

    override fun showSelectLocationDropdownExpanded(show: Boolean) {
        selectLocationDropdownExpandedState.value = show
    }

    override fun showSelectEndBreakLocationDropdownExpanded(show: Boolean) {
        selectEndBreakLocationDropdownExpandedState.value = show
    }

    /**
     * Receives a display name, not an id. Null clears the location shown.
     */
    override fun showSelectedLocation(selectedLocation: String?) {
        selectedLocationNameState.value = selectedLocation
    }

    override fun showSelectedEndBreakLocation(selectedLocation: String?) {
        selectedEndBreakLocationNameState.value = selectedLocation
    }

    /**
     * Receives the break's display name. Null shows no selected break.
     */
    override fun showSelectedBreak(selectedBreak: String?) {
        selectedBreakNameState.value = selectedBreak
    }

    override fun showSelectedProject(selectedProject: String?) {
        selectedProjectNameState.value = selectedProject
    }

    override fun showSelectedEndBreakProject(selectedProject: String?) {
        selectedEndBreakProjectNameState.value = selectedProject
    }

    /**
     * Stores the whole activity object. Null clears the selection.
     */
    override fun showSelectedActivity(selectedActivity: ActivityViewModel?) {
        selectedActivityState.value = selectedActivity
    }

    override fun showClockActionActivityIndicator(show: Boolean) {
        clockActionActivityIndicatorState.value = show
    }

    override fun showSelectedEndBreakActivity(selectedActivity: ActivityViewModel?) {
        selectedEndBreakActivityState.value = selectedActivity
    }

    override fun showEndBreakActivityRequiredVisible(show: Boolean) {
        endBreakActivityRequiredErrorVisibleState.value = show
    }

    /**
     * Replaces the activity options with the list given.
     */
    override fun showSelectActivityDropdown(activities: List<ActivityViewModel>) {
        activityListState.value = activities
    }

    override fun showSelectEndBreakActivityDropdown(activities: List<ActivityViewModel>) {
        endBreakActivityListState.value = activities
    }

    /**
     * Echoes the term back into state. The search field shows what the interactor accepted, not
     * raw keystrokes.
     */
    override fun showProjectSearchTerm(searchTerm: String) {
        projectSearchTermState.value = searchTerm
    }

    override fun showEndBreakProjectSearchTerm(searchTerm: String) {
        endBreakProjectSearchTermState.value = searchTerm
    }

    override fun showLocationSearchTerm(searchTerm: String) {
        locationSearchTermState.value = searchTerm
    }

    override fun showEndBreakLocationSearchTerm(searchTerm: String) {
        endBreakLocationSearchTermState.value = searchTerm
    }

    override fun showActivitySearchTerm(searchTerm: String) {
        activitySearchTermState.value = searchTerm
    }

    override fun showEndBreakActivitySearchTerm(searchTerm: String) {
        endBreakActivitySearchTermState.value = searchTerm
    }

    /**
     * Controls visibility of the add-notes area. The note text itself is written by showNote.
     */
    override fun showAddNoteVisible(show: Boolean) {
        addNotesVisibleState.value = show
    }

    override fun showRemindersVisible(show: Boolean) {
        remindersVisibleState.value = show
    }

    /**
     * Null removes the reminders badge. The hover state for both badges is handled in the
     * interactor through the hover methods below.
     */
    override fun showRemindersSubscriptionBadge(badge: SubscriptionBadgeUI?) {
        remindersSubscriptionBadgeState.value = badge
    }

    override fun showAutoClockOutSubscriptionBadge(badge: SubscriptionBadgeUI?) {
        autoClockOutSubscriptionBadgeState.value = badge
    }

    /**
     * Calls SystemService directly, without the interactor. URI(url) throws URISyntaxException for
     * a malformed string before the browser call is made.
     */
    fun openUrl(url: String) {
        SystemService.openUrlInBrowser(URI(url))
    }

    /**
     * Forwards the hovered badge type. Any popup or badge change returns through the subscription
     * badge overrides.
     */
    fun hoverSubscriptionBadge(type: SubscriptionBadgeUI.BadgeType){
        interactor.hoverSubscriptionBadge(type)
    }

    fun unhoverSubscriptionBadge(type: SubscriptionBadgeUI.BadgeType){
        interactor.unhoverSubscriptionBadge(type)
    }


    /**
     * Sets the note text shown in the view.
     */
    override fun showNote(note: String) {
        noteTextState.value = note
    }

    override fun showEndBreakNote(note: String) {
        endBreakNoteTextState.value = note
    }

    /**
     * Disables or re-enables save. Visibility is separate and is set by showSaveButtonVisible.
     */
    override fun showSaveButtonEnabled(enabled: Boolean) {
        saveButtonEnabledState.value = enabled
    }

    override fun showProjectUltimateBadge(show: Boolean) {
        showProjectUltimateBadgeState.value = show
    }

    /**
     * Packs the date limits, first weekday, initial date and delegate into one holder, in that
     * order, for the date picker screen to read. The holder is replaced on every call, whether the
     * picker is being shown or hidden.
     */
    override fun showDatePickerScreen(
        show: Boolean,
        minDate: LocalDate,
        maxDate: LocalDate,
        startDayOfWeek: DayOfWeek,
        initialDate: LocalDate,
        delegate: JDatePickerDelegate?
    ) {
        dateTimePickerScreenVisibleState.value = show
        dateTimePickerParametersHolderState.value = parametersOf(minDate, maxDate, startDayOfWeek, initialDate, delegate)
    }

    /**
     * Stores the reminders picker visibility together with its view model. A hide call can also
     * clear the view model by passing null.
     */
    override fun showRemindersTimePickerScreen(show: Boolean, timePicker: JTimePickerViewModel?) {
        remindersTimePickerScreenVisibleState.value = show
        remindersTimePickerState.value = timePicker
    }

    /**
     * Stores the auto clock-out picker visibility and view model. Its holders are separate from
     * the reminders and manual pickers.
     */
    override fun showAutoClockOutTimePickerScreen(show: Boolean, timePicker: JTimePickerViewModel?) {
        autoOutTimePickerScreenVisibleState.value = show
        autoOutTimePickerState.value = timePicker
    }

    /**
     * Sets the message property inherited from BaseViewModel. The text comes from a moko string
     * resource localized at the time of the call, so no text is passed in by the interactor.
     */
    override fun showBreakInOfflineError() {
        message = R.strings.timer_action_offline_break_error.desc().localized()
    }

    /**
     * Null clears the auto clock-out time text.
     */
    override fun showAutoClockOut(time: String?) {
        autoClockOutTimeState.value = time
    }

    /**
     * Null clears the reminders time text.
     */
    override fun showReminders(time: String?) {
        remindersTimeState.value = time
    }

    override fun showAutoClockOutVisible(show: Boolean) {
        autoClockOutVisibleState.value = show
    }

    /**
     * Despite the parameter name show, this writes the enabled flag. Clear-location visibility has
     * its own override.
     */
    override fun showClearLocationEnabled(show: Boolean) {
        clearLocationEnabledState.value = show
    }

    override fun showClearEndBreakLocationEnabled(show: Boolean) {
        clearEndBreakLocationEnabledState.value = show
    }

    /**
     * Controls visibility of the clear-location control. The enabled state is written separately
     * by showClearLocationEnabled.
     */
    override fun showClearLocationVisible(show: Boolean) {
        clearLocationVisibleState.value = show
    }

    /**
     * Lets the interactor make fields read-only without hiding them.
     */
    override fun showEditableFields(editable: Boolean) {
        editableFieldsState.value = editable
    }

    override fun showSaveButtonVisible(show: Boolean) {
        saveButtonVisibleState.value = show
    }

    override fun showClearEndBreakLocationVisible(show: Boolean) {
        clearEndBreakLocationVisibleState.value = show
    }

    /**
     * Enables the clear action for the main activity only. The end-break activity uses the next
     * override.
     */
    override fun showClearActivityEnabled(enabled: Boolean) {
        clearActivityEnabledState.value = enabled
    }

    override fun showClearEndBreakActivityEnabled(enabled: Boolean) {
        clearEndBreakActivityEnabledState.value = enabled
    }

    /**
     * The required-error flag and the dropdown error text are set by separate overrides, so the
     * interactor controls each one on its own.
     */
    override fun showActivityRequiredVisible(show: Boolean) {
        activityRequiredErrorVisibleState.value = show
    }

    override fun showActivityDropdownErrorText(text: String?) {
        activityDropdownErrorTextState.value = text
    }

    override fun showEndBreakActivityDropdownErrorText(text: String?) {
        endBreakActivityDropdownErrorTextState.value = text
    }

    override fun showProjectDropdownErrorText(text: String?) {
        projectDropdownErrorTextState.value = text
    }

    override fun showEndBreakProjectDropdownErrorText(text: String?) {
        endBreakProjectDropdownErrorTextState.value = text
    }

    /**
     * Packs delegate, action, timeEntry and hourEntry, in that order, into one holder. Any of them
     * may be null, so the holder can carry a time entry, an hour entry, or neither. The holder is
     * written before the visibility flag.
     */
    override fun showEditOrArchiveTimeEntry(show: Boolean, delegate: EditOrArchiveTimeEntryDelegate?, action: Int?, timeEntry: TimeEntry?, hourEntry: HourEntry?) {
        editOrDeleteTimeEntryParametersHolderState.value = parametersOf(delegate, action, timeEntry, hourEntry)
        editOrDeleteTimeEntryVisibleState.value = show
    }

    override fun showProjectRequiredVisible(show: Boolean) {
        projectRequiredErrorVisibleState.value = show
    }

    override fun showEndBreakProjectRequiredVisible(show: Boolean) {
        endBreakProjectRequiredErrorVisibleState.value = show
    }

    /**
     * Receives the time-zone text already formatted. Its visibility is controlled separately by
     * showTimeZoneVisible.
     */
    override fun showTimeZone(timeZone: String) {
        timeZoneTextState.value = timeZone
    }

    /**
     * Turns the breaks loading indicator on or off. It is independent of breakListVisible.
     */
    override fun showLoadingBreaksVisible(show: Boolean) {
        loadingBreaksVisibleState.value = show
    }

    override fun showTimeZoneVisible(show: Boolean) {
        timeZoneViewVisibleState.value = show
    }

    /**
     * Sets the title text of the confirmation view.
     */
    override fun showConfirmTitle(title: String) {
        confirmTitleState.value = title
    }

    /**
     * The person's name, avatar URL and initials arrive in separate calls. The avatar URL may be
     * null while the initials are still provided.
     */
    override fun showPersonName(name: String) {
        personNameState.value = name
    }

    override fun showPersonAvatarUrl(url: String?) {
        personAvatarUrlState.value = url
    }

    override fun showPersonInitials(initials: String) {
        personInitialsState.value = initials
    }

    /**
     * Null means no kiosk name is held.
     */
    override fun showKioskName(name: String?) {
        kioskNameState.value = name
    }

    /**
     * Stores the clocked-from time zone. Null means none is held, which is separate from
     * timeZoneText.
     */
    override fun showClockedFromTimeZone(timeZone: String?) {
        clockedFromTimeZoneState.value = timeZone
    }

    /**
     * Enables the clear action for the main project selection only.
     */
    override fun showClearProjectEnabled(enabled: Boolean) {
        clearProjectEnabledState.value = enabled
    }

    override fun showClearEndBreakProjectEnabled(enabled: Boolean) {
        clearEndBreakProjectEnabledState.value = enabled
    }

    /**
     * Stores the focus request in saveButtonFocusedState.
     */
    override fun focusSaveButton(focus: Boolean) {
        saveButtonFocusedState.value = focus
    }

    /**
     * The echo the interactor sends after selectTimeOrHourEntryTab. The view's tab index follows
     * this value.
     */
    override fun showTimeOrHourEntryTabIndex(index: Int) {
        timeOrHourEntryTabIndexState.value = index
    }

    /**
     * The echo for selectAddTimeEntryActionTabIndex. It decides which add-action tab appears
     * selected.
     */
    override fun showAddTimeEntryActionTabIndex(index: Int) {
        addTimeEntryActionTabIndexState.value = index
    }

    /**
     * Writes addHourEntryTabVisibleState, the flag exposed as addHourEntryTabVisible, despite the
     * "button" in its name.
     */
    override fun showAddHoursButtonVisible(show: Boolean) {
        addHourEntryTabVisibleState.value = show
    }

    override fun showAddTimeEntryActionVisible(show: Boolean) {
        addTimeEntryActionVisibleState.value = show
    }

    override fun showFlaggedTimeEntryVisible(show: Boolean) {
        showFlaggedTimeEntryVisibleState.value = show
    }

    /**
     * Shows or hides the whole time-or-hour tab row. The selected index is kept separately.
     */
    override fun showTimeOrHourEntryVisible(show: Boolean) {
        timeOrHourEntryTabsVisibleState.value = show

    }

    /**
     * Shows or hides the delete action that triggers delete.
     */
    override fun showDeleteVisible(show: Boolean) {
        deleteVisibleState.value = show
    }

    /**
     * Shows or hides the end-break info text. The end-break notes and time picker have their own
     * flags, below.
     */
    override fun showEndBreakInfoText(show: Boolean) {
        endBreakInfoTextVisibleState.value = show
    }

    override fun showEndBreakNotesVisible(show: Boolean) {
        endBreakNotesVisibleState.value = show
    }

    override fun showEndBreakTimePickerVisible(show: Boolean) {
        endBreakTimePickerVisibleState.value = show
    }

    /**
     * A layout flag. When true, the view is told to place the date and time picker on its own row.
     */
    override fun showDateTimePickerInNextRow(show: Boolean) {
        showDateTimePickerInNextRowState.value = show
    }

    /**
     * Shows or hides the rounding information element.
     */
    override fun showTimeEntryRoundingInfoVisible(show: Boolean) {
        timeEntryRoundingInfoVisibleState.value = show
    }

    /**
     * Shows or hides the rounding info popup, independently of the element's own flag.
     */
    override fun showRoundingInfoPopupVisible(show: Boolean) {
        roundingInfoPopupVisibleState.value = show
    }
}
