/*
 * Runs the time entry details dialog. loadData fills person, policies, subscription, last
 * clock-in, pick lists and breaks on the IO dispatcher, then prefills the selections and pushes
 * visibility, text and errors to viewModel. viewModel has to be set before loadData, or nothing is
 * shown. After that, the select, search, tab and picker callbacks change private state and call
 * present or presentSelections again. save runs validate and then takes one of three paths: it
 * creates a time entry, creates an hour entry through task objects, or sends edits and deletes to
 * the edit-or-archive dialog, whose results come back through the delegate overrides. Connection
 * and outage errors in errorBag outlive a presentErrors pass, and they switch on the offline rules
 * until networkConnectionRestored removes them.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.KioskModeSettings
import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.SubscriptionRestrictionDescription
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.BreakViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI.BadgeType
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.durationpicker.JDurationPickerDelegate
import io.jibble.desktopclient.logic.editorarchivetimeentry.EditOrArchiveTimeEntryDelegate
import io.jibble.desktopclient.logic.timepicker.JTimePickerDelegate
import io.jibble.desktopclient.logic.timepicker.JTimePickerInteractor
import io.jibble.desktopclient.logic.timepicker.JTimePickerSettings
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.GeofenceRepository
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.ImageUploadRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerViewModel
import io.jibble.desktopclient.usecase.AutoClockOutUseCase
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName
import java.time.LocalDate

/**
 * Behind the time entry details dialog. One instance serves one opening of the dialog, in one of
 * four modes picked by the parameters: a clock action now (action set), a manual entry
 * (addManualEntryVisible, with the time-entry / add-hours tabs), editing or deleting an existing
 * time entry, or editing or deleting an hour entry. With kioskPerson set, the dialog works for that
 * kiosk member and the kiosk's require-activity/project settings replace the person's policies.
 *
 * Rules on save: a required activity or project must be picked (projects only when the plan
 * allows them); a break cannot start while offline or in an outage; an entry made offline or in
 * an outage carries no activity or project; edits and deletes go through the reason dialog.
 */
@OptIn(FlowPreview::class)
class TimeEntryDetailsInteractor(
    private val captureScreenshotUseCase: CaptureScreenshotUseCase,
    internal val setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
    internal val personRepository: PersonRepository,
    internal val permissionsRepository: PermissionsRepository,
    internal val userRepository: UserRepository,
    internal val timeEntryRepository: TimeEntryRepository,
    internal val breakRepository: BreakRepository,
    internal val projectRepository: ProjectRepository,
    internal val activityRepository: ActivityRepository,
    internal val subscriptionRepository: SubscriptionRepository,
    internal val geofenceRepository: GeofenceRepository,
    internal val hourEntryRepository: HourEntryRepository,
    internal val systemTimeService: SystemTimeService,
    internal val dateTimeFormatService: DateTimeFormatService,
    internal val devicePreferencesService: DevicePreferencesService,
    private val safeStorageService: SafeStorageService,
    private val systemService: SystemService,
    private val formatWebUrlUseCase: FormatWebUrlUseCase,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val pubSubServiceContract: PubSubServiceContract,
    internal val loggingService: LoggingService,
    private val deviceService: DeviceService,
    private val nativeAPIInterface: NativeAPIInterface,
    internal val imageUploadRepository: ImageUploadRepository,
    private val autoClockOutUseCase: AutoClockOutUseCase,
    internal val createDelegate: TimeEntryDetailsCreateDelegate?,
    private val editDeleteDelegate: TimeEntryDetailsEditDeleteDelegate?,
    private val action: Int?,
    private val addManualEntryVisible: Boolean,
    private val timeEntryToEditOrDelete: TimeEntry? = null,
    private val hourEntryToEditOrDelete: HourEntry? = null,
    internal val kioskPerson: Person? = null,
    private val kioskName: String? = null,
    internal val kioskSelfiePath: String? = null,
    kioskEmployeeId: String? = null,
    private val organizationId: String? = null,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : JDatePickerDelegate, JTimePickerDelegate, JDurationPickerDelegate, EditOrArchiveTimeEntryDelegate {

    // Receives all output. Every show call goes through ?. or an early return, so while this is
    // null the interactor keeps its state but draws nothing.
    var viewModel: TimeEntryDetailsContract? = null

    // Collects failures from wrapTask blocks and from the scope's exception handler. presentErrors
    // reads it and then trims it, and inOutageMode and offlineModeEnabled are derived from what
    // stays in it.
    internal val errorBag = ErrorBag()
    // Coroutines start on mainDispatcher, so view calls made directly inside launch run on the UI
    // thread. The SupervisorJob keeps one failed child, such as a search reload, from cancelling
    // the other collectors or a save in progress.
    private val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())

    // Set by loadData: in kiosk mode it is the kiosk member, otherwise the person returned by
    // personRepository for the session's personId.
    internal var person: Person? = null
    // Read by validate, editAllowed, present and the offline check. While it is null, nothing is
    // required, edits are refused and offline creation counts as enabled.
    internal var policies: Policies? = null
    internal var permissions: Permissions? = null
    internal var subscription: Subscription? = null
    internal var kioskSettings: KioskModeSettings? = null
    // Source of the activity, project and location that prefillSelections offers for a new
    // clock-in, switch or end of break.
    internal var lastClockInTimeEntry: TimeEntry? = null
    // When non-null after the create tasks have run, saveTimeEntry reports this entry to
    // createDelegate instead of the one it built.
    internal var lastTimeEntry: TimeEntry? = null
    // Loaded only when the action is a break start or the manual entry form is open. Otherwise it
    // stays empty, and validate then asks for no break.
    internal var breaks: List<Break> = emptyList()

    // The plain lists hold the current search results behind each dropdown. The all* lists hold
    // unfiltered sets, used to resolve ids in prefill and selection. The endBreak* lists feed the
    // second set of pickers shown after a manual break end.
    internal var activityList: List<Activity> = emptyList()
    internal var allActivitiesList: List<Activity> = emptyList()
    internal var endBreakActivityList: List<Activity> = emptyList()
    internal var projectList: List<Project> = emptyList()
    internal var allProjectList: List<Project> = emptyList()
    internal var endBreakProjectList: List<Project> = emptyList()
    internal var locationList: List<Location> = emptyList()
    internal var allLocationList: List<Location> = emptyList()
    internal var endBreakLocationList: List<Location> = emptyList()

    // Search terms; the collectors started in init reload the lists a moment after typing stops.
    internal val activitySearchTerm = MutableStateFlow("")
    internal val endBreakActivitySearchTerm = MutableStateFlow("")
    internal val projectSearchTerm = MutableStateFlow("")
    internal val endBreakProjectSearchTerm = MutableStateFlow("")
    internal val locationSearchTerm = MutableStateFlow("")
    internal val endBreakLocationSearchTerm = MutableStateFlow("")

    // Current choices. They are written by prefillSelections and the select* methods, and read by
    // buildTimeEntry, buildHourEntry, saveEdit and validate.
    internal var selectedActivity: Activity? = null
    internal var selectedProject: Project? = null
    internal var selectedLocation: Location? = null
    internal var selectedBreak: Break? = null
    internal var selectedEndBreakActivity: Activity? = null
    internal var selectedEndBreakProject: Project? = null
    internal var selectedEndBreakLocation: Location? = null
    private var note: String = ""
    private var endBreakNote: String = ""

    // Set by timePicked through nextOccurrence. buildTimeEntry sends each time only while its
    // enabled flag is true, so turning the toggle off keeps the time but drops it from the entry.
    private var reminders: DateTime? = null
    private var remindersEnabled = false
    private var autoClockOut: DateTime? = null
    private var autoClockOutEnabled = false

    /** Manual entry / edit: the day and time of the entry. */
    private var entryTime: DateTime = dateTimeFormatService.currentSettingsTime()
    /** Manual break: when the break ends; null means it is still running. */
    private var endBreakTime: DateTime? = null
    /** 0 = time entry, 1 = add hours. */
    private var timeOrHourEntryTabIndex = 0
    /** Manual time entry action: 0 = in, 1 = out, 2 = break. */
    private var addTimeEntryActionTabIndex = 0
    // Null or zero blocks saving an hour entry: validate reopens the duration picker instead.
    private var hourEntryDuration: TimeSpan? = null
    // Badge types under the pointer. badge() opens the popup of a badge only while its type is in
    // this set.
    private val hoveredBadges = mutableSetOf<BadgeType>()
    // Blocks a second save from Enter or the button while the first one is still running. It is
    // cleared at the end of the launched save.
    private var saveInProgress = false

    // True while an outage error sits in errorBag. presentErrors keeps these errors, so the flag
    // stays true across saves until networkConnectionRestored removes them.
    internal val inOutageMode: Boolean
        get() = errorBag.errorList.any { it is JibbleError.OutageError }
    // Same rule for connection errors. The offline checks combine this flag with inOutageMode.
    private val offlineModeEnabled: Boolean
        get() = errorBag.errorList.any { it is JibbleError.ConnectionError }

    // True for both time entry and hour entry edits. It turns on the delete button, the date-time
    // section and the editAllowed gate on save.
    private val editing: Boolean
        get() = timeEntryToEditOrDelete != null || hourEntryToEditOrDelete != null

    // drop(1) skips the initial "" of each flow, so construction triggers no reload. debounce(300
    // ms) means typing "a", "ab", "abc" within 300 ms of each other gives one collection, for
    // "abc".
    init {
        scope.launch { activitySearchTerm.drop(1).debounce(SEARCH_DEBOUNCE_MILLIS).collect(ActivitySearchCollector<Unit>(this@TimeEntryDetailsInteractor)) }
        scope.launch { endBreakActivitySearchTerm.drop(1).debounce(SEARCH_DEBOUNCE_MILLIS).collect(EndBreakActivitySearchCollector<Unit>(this@TimeEntryDetailsInteractor)) }
        scope.launch { projectSearchTerm.drop(1).debounce(SEARCH_DEBOUNCE_MILLIS).collect(ProjectSearchCollector(this@TimeEntryDetailsInteractor)) }
        scope.launch { endBreakProjectSearchTerm.drop(1).debounce(SEARCH_DEBOUNCE_MILLIS).collect(EndBreakProjectSearchCollector(this@TimeEntryDetailsInteractor)) }
        scope.launch { locationSearchTerm.drop(1).debounce(SEARCH_DEBOUNCE_MILLIS).collect(LocationSearchCollector(this@TimeEntryDetailsInteractor)) }
        scope.launch { endBreakLocationSearchTerm.drop(1).debounce(SEARCH_DEBOUNCE_MILLIS).collect(EndBreakLocationSearchCollector<Unit>(this@TimeEntryDetailsInteractor)) }
    }

    /** The person the entry is for: the kiosk member, or the signed-in person. */
    private val entryPerson: Person?
        get() = kioskPerson ?: person

    /** The action being recorded, taking the manual-entry tabs into account. */
    private val effectiveAction: Int?
        get() = when {
            // Editing uses the entry's own action. The manual form maps its action tab: index 1
            // gives CLOCK_OUT, 2 gives START_BREAK, and 0 or any other index gives CLOCK_IN.
            // Otherwise the constructor action is used, which may be null.
            timeEntryToEditOrDelete != null -> timeEntryToEditOrDelete.action
            addManualEntryVisible -> when (addTimeEntryActionTabIndex) {
                1 -> TimeEntry.CLOCK_OUT
                2 -> TimeEntry.START_BREAK
                else -> TimeEntry.CLOCK_IN
            }
            else -> action
        }

    // Drives the hours path in present, validate, save and confirmTitle. The manual form's tab
    // counts only when addManualEntryVisible is true.
    private val hourEntryTabSelected: Boolean
        get() = hourEntryToEditOrDelete != null || (addManualEntryVisible && timeOrHourEntryTabIndex == 1)

    // region loading

    fun loadData() {
        // Drawn before anything loads, so tabs, the delete button and the kiosk name appear at
        // once. These values depend only on constructor arguments and tab indexes.
        presentStaticState()
        // The indicator is shown on the main dispatcher. All repository work then moves to
        // ioDispatcher, and the code after withContext resumes on main.
        scope.launch {
            viewModel?.showActivityIndicator(true)
            withContext(ioDispatcher) {
                // Kiosk branch: the member becomes person. The organization comes from the
                // constructor, else from the session. If neither has one, the kiosk policies and
                // subscription are not loaded, so policies stays null.
                val kiosk = kioskPerson
                if (kiosk != null) {
                    person = kiosk
                    val kioskOrganizationId = organizationId ?: userRepository.getSession()?.organizationId
                    if (kioskOrganizationId != null) {
                        loadKioskModeData(kiosk, kioskOrganizationId)
                    }
                    loadLastClockInTimeEntry(kiosk.uuid)
                } else {
                    // Personal branch: a session without personId skips the person, policies and
                    // last clock-in. Each load is wrapped, so one failure is recorded and the next
                    // load still runs.
                    val session = userRepository.getSession()
                    session?.personId?.let { personId ->
                        errorBag.wrapTask { loadPersonalModeData(personId) }
                        loadLastClockInTimeEntry(personId)
                    }
                    session?.organizationId?.let { sessionOrganizationId ->
                        errorBag.wrapTask { subscription = subscriptionRepository.loadSubscription(sessionOrganizationId) }
                    }
                }
                // Projects, activities and locations load side by side; coroutineScope waits for all three.
                coroutineScope { loadData(this) }
                // Breaks are fetched only for a break start or for the manual form, where the user
                // can switch to the break tab later.
                if (effectiveAction == TimeEntry.START_BREAK || addManualEntryVisible) {
                    loadBreaks()
                }
            }
            // Must run after the lists are loaded, because it resolves ids against
            // allActivitiesList, allProjectList and allLocationList. It also needs subscription
            // and policies for the auto clock-out default.
            prefillSelections()
            viewModel?.showActivityIndicator(false)
            // The form is drawn first and errors are presented over it. presentErrors also trims
            // the error bag, leaving only connection and outage errors.
            present()
            presentErrors()
        }
    }

    // Reads the kiosk device id and its basic settings from device preferences. It then loads the
    // member's policies and the organization subscription as separate wrapped tasks, so a failed
    // subscription call does not cancel the policies load. A null kioskPerson skips the policies.
    private suspend fun loadKioskModeData(kioskPerson: Person?, organizationId: String) {
        coroutineScope {
            val deviceId = devicePreferencesService.loadKioskId()
            val kioskSettings =
                devicePreferencesService.loadKioskBasicModeSettings(deviceId)
            errorBag.wrapTask { kioskModeDetails(kioskPerson, kioskSettings) }
            errorBag.wrapTask { organizationDetails(organizationId) }
        }
    }

    private suspend fun kioskModeDetails(kioskPerson: Person?, kioskSettings: KioskBasicModeSettings) {
        kioskPerson?.let { loadKioskPersonPolicies(it, kioskSettings) }
    }

    private suspend fun organizationDetails(organizationId: String) {
        loadKioskSubscription(organizationId)
    }

    // A failure is recorded in errorBag and leaves lastClockInTimeEntry as it was, null on first
    // load. prefillSelections then finds nothing to prefill.
    private suspend fun loadLastClockInTimeEntry(personId: String) {
        coroutineScope {
            errorBag.wrapTask {
                lastClockInTimeEntry = timeEntryRepository.getLastClockInTimeEntry(personId)
            }
        }
    }

    // Filters with the current location search term. An empty term passes "" to the repository.
    private suspend fun loadLocations(person: Person) {
        coroutineScope {
            errorBag.wrapTask {
                locationList =
                    geofenceRepository.getPersonGeofenceList(person.uuid, locationSearchTerm.value)
            }
        }
    }

    // Not wrapped here, so callers wrap it. Person and policies come from one getPerson result,
    // and permissions are fetched after it in sequence.
    private suspend fun loadPersonAndPolicies(personId: String) {
        coroutineScope {
            val result = personRepository.getPerson(personId)
            person = result.person
            policies = result.policies
            permissions = permissionsRepository.getPermissions(personId)
        }
    }

    private suspend fun loadPersonalModeData(personId: String) {
        loadPersonAndPolicies(personId = personId)
    }

    // Removes both error kinds, so later present and save calls stop applying the offline rules.
    // It does not redraw: the form changes at the next present.
    fun networkConnectionRestored() {
        errorBag.errorList.removeAll { it is JibbleError.ConnectionError }
        errorBag.errorList.removeAll { it is JibbleError.OutageError }
    }

    private fun loadPersonalModeData() {
        launchFromUi {
            withContext(ioDispatcher) {
                loggingService.info(this.getScopeName(), "Start loading session, person and policy")

                val session = userRepository.getSession()
                val personId = session?.personId ?: return@withContext
                // The session is read again for the organization
                val organizationId = userRepository.getSession()?.organizationId ?: return@withContext

                launch {
                    loadPersonalModeData(personId)
                }
                launch {
                    loadLastClockInTimeEntry(personId)
                }
                launch {
                    subscription = subscriptionRepository.loadSubscription(organizationId)
                }
            }
        }
    }

    private fun loadProjects(person: Person) {
        launchFromUi {
            errorBag.wrapTask {
                projectList = projectRepository.getProjects(person.uuid, projectSearchTerm.value)
            }
        }
    }

    private fun notificationPublished(person: Person) {
        launchFromUi {
            loadPersonAndPolicies(person.uuid)
        }
    }

    // Launches on the interactor's scope, so the block starts on mainDispatcher with the shared
    // exception handler.
    private fun launchFromUi(block: suspend CoroutineScope.() -> Unit): Job = scope.launch(block = block)

    // Every no-argument loader below returns without loading while entryPerson is null. Search
    // reloads that fire before loadData has set person therefore do nothing.
    internal suspend fun loadActivities() {
        val person = entryPerson ?: return
        LoadActivitiesTask(this, person).run()
    }

    // The result lands in projectList. The dropdown is rebuilt from it by
    // debounceProjectSearchUpdate, for example when showProjectPicker runs.
    internal suspend fun loadProjects() {
        val person = entryPerson ?: return
        errorBag.wrapTask {
            projectList = projectRepository.getProjects(person.uuid, projectSearchTerm.value)
        }
    }

    internal suspend fun loadLocations() {
        val person = entryPerson ?: return
        loadLocations(person)
    }

    internal suspend fun loadEndBreakActivities() {
        val person = entryPerson ?: return
        loadEndBreakActivities(person)
    }

    internal suspend fun loadEndBreakProjects() {
        val person = entryPerson ?: return
        loadEndBreakProjects(person)
    }

    internal suspend fun loadEndBreakLocations() {
        val person = entryPerson ?: return
        loadEndBreakLocations(person)
    }

    internal suspend fun loadAllProjectsTask(person: Person) {
        LoadAllProjectsBlock(this, person)()
    }

    internal suspend fun loadAllProjects() {
        val person = entryPerson ?: return
        loadAllProjects(person)
    }

    internal suspend fun loadAllActivities() {
        val person = entryPerson ?: return
        LoadAllActivitiesTask(this, person).run()
    }

    internal suspend fun loadAllLocations() {
        val person = entryPerson ?: return
        LoadAllLocationsTask(this, person).run()
    }

    // The indicator calls switch to mainDispatcher because this is called from the IO block in
    // loadData. The break load itself runs on the caller's dispatcher.
    internal suspend fun loadBreaks() {
        val person = entryPerson ?: return
        withContext(mainDispatcher) { viewModel?.showLoadingBreaksVisible(true) }
        loadBreaks(person)
        withContext(mainDispatcher) { viewModel?.showLoadingBreaksVisible(false) }
    }

    internal suspend fun debounceProjectSearch() {
        loadProjects()
    }

    // Turns the current filtered projectList into dropdown items. It only reads state and triggers
    // no reload.
    internal fun debounceProjectSearchUpdate() {
        viewModel?.showSelectProjectDropdown(
            projectList.map { project -> with(io.jibble.desktopclient.domain.ui.ProjectViewModel) { project.toProjectViewModel() } }
        )
    }

    /**
     * Starting values: an edited entry brings its own; a new clock-in or switch starts from the
     * last clock-in's activity, project and location, as long as they are still offered.
     */
    private fun prefillSelections() {
        // The order of precedence is: edited time entry, then edited hour entry, then a clock-in,
        // switch or end of break. Clock-outs and break starts get no prefill. An embedded activity
        // or project object wins over an id lookup, while location is found by id only.
        val edited = timeEntryToEditOrDelete
        val editedHours = hourEntryToEditOrDelete
        when {
            edited != null -> {
                selectedActivity = edited.activity ?: allActivitiesList.find { it.activityId == edited.activityId }
                selectedProject = edited.project ?: allProjectList.find { it.projectId == edited.projectId }
                selectedLocation = allLocationList.find { it.id == edited.locationId }
                selectedBreak = breaks.find { it.breakId == edited.breakId }
                note = edited.note.orEmpty()
                // A stored time is converted into the settings time zone, which is what the
                // pickers and formatters use. Without timeDate, entryTime keeps the current
                // settings time it started with.
                edited.timeDate?.let { entryTime = dateTimeFormatService.toSettingsTimeZone(it) }
            }
            editedHours != null -> {
                selectedActivity = editedHours.activity
                selectedProject = editedHours.project
                selectedLocation = editedHours.location ?: allLocationList.find { it.id == editedHours.locationId }
                note = editedHours.note.orEmpty()
                // The hour entry's date is taken as it is, with no time zone conversion, unlike
                // the time entry path above.
                entryTime = editedHours.date
                hourEntryDuration = editedHours.duration
                // Switches to the hours tab so that hourEntryTabSelected, the duration row and the
                // confirm title match the hour entry being edited.
                timeOrHourEntryTabIndex = 1
            }
            // Ids from the last clock-in count only if they are still in the unfiltered lists. For
            // example, if the last clock-in used activity "a1" and "a1" is no longer in
            // allActivitiesList, selectedActivity becomes null.
            effectiveAction == TimeEntry.CLOCK_IN || effectiveAction == TimeEntry.CHANGE_ACTIVITY || effectiveAction == TimeEntry.END_BREAK -> {
                val last = lastClockInTimeEntry
                selectedActivity = allActivitiesList.find { it.activityId == (last?.activity?.activityId ?: last?.activityId) }
                selectedProject = allProjectList.find { it.projectId == (last?.project?.projectId ?: last?.projectId) }
                selectedLocation = allLocationList.find { it.id == last?.locationId }
            }
        }
        // Computed for every mode. The toggle starts on exactly when the use case returns a time
        // for this action, subscription and policies.
        autoClockOut = autoClockOutUseCase.presentAutoClockOutTime(effectiveAction, subscription, policies)
        autoClockOutEnabled = autoClockOut != null
    }

    // endregion

    // region presenting

    private fun presentStaticState() {
        viewModel?.apply {
            showTimeOrHourEntryVisible(addManualEntryVisible)
            showAddHoursButtonVisible(addManualEntryVisible)
            showAddTimeEntryActionVisible(addManualEntryVisible)
            showTimeOrHourEntryTabIndex(timeOrHourEntryTabIndex)
            showAddTimeEntryActionTabIndex(addTimeEntryActionTabIndex)
            // Delete shows only for edits. delete() itself still checks editAllowed.
            showDeleteVisible(editing)
            showCancelButtonVisible(true)
            kioskName?.let { showKioskName(it) }
            kioskPerson?.let {
                showPersonName(it.name)
                showPersonInitials(it.initials)
            }
        }
    }

    // Recomputes the whole form from state. It runs after loading and after every tab, date, time
    // or duration change, so derived values need no separate cache.
    private fun present() {
        val viewModel = viewModel ?: return
        val currentAction = effectiveAction
        val hours = hourEntryTabSelected
        // The hours tab overrides the action tab: with hours selected, a break or clock-out tab no
        // longer hides activity and project.
        val isBreakStart = !hours && currentAction == TimeEntry.START_BREAK
        val isClockOut = !hours && currentAction == TimeEntry.CLOCK_OUT
        // New entries are editable. Existing ones need editAllowed, which is false while policies
        // is null.
        val editable = !editing || editAllowed()
        val offline = offlineModeEnabled || inOutageMode

        viewModel.showConfirmTitle(confirmTitle(currentAction))
        viewModel.showEditableFields(editable)
        viewModel.showSaveButtonVisible(editable)
        viewModel.showFlaggedTimeEntryVisible(timeEntryToEditOrDelete?.isFlagged() == true)
        viewModel.showTimeEntryRoundingInfoVisible(timeEntryToEditOrDelete?.originalTime != null)

        // Activity, project and location belong to clock-ins, switches, ends of breaks and hours.
        val detailsVisible = !isBreakStart && !isClockOut && !offline
        viewModel.showSelectActivityDropdownVisible(detailsVisible)
        // A null subscription leaves the project dropdown visible. Only an explicit "not allowed"
        // hides it, and that same case shows the upgrade badge instead.
        viewModel.showSelectProjectDropdownVisible(detailsVisible && subscription?.isProjectAllowed() != false)
        viewModel.showProjectUltimateBadge(subscription?.isProjectAllowed() == false)
        // Location picking needs the policy set to true and at least one location in the
        // unfiltered list. A null policy hides it.
        viewModel.showSelectLocationDropdownVisible(detailsVisible && policies?.isManualLocationAllowed == true && allLocationList.isNotEmpty())
        viewModel.showAddNoteVisible(true)
        viewModel.showNote(note)
        presentSelections()

        // Breaks
        viewModel.showBreakDropdownVisible(isBreakStart && breaks.isNotEmpty())
        // With no breaks configured, the break list stays hidden and validate lets the break start
        // without a choice.
        viewModel.showBreakListVisible(isBreakStart && breaks.isNotEmpty())
        presentBreaks()

        // Date and time for manual entries and edits; duration for hours.
        val manual = addManualEntryVisible || editing
        // The date and time pickers show for manual entries and for edits of either kind. The
        // hours tab hides the time of day and shows the duration instead.
        viewModel.showDateTimeSectionVisible(manual)
        viewModel.showDateTimePickerInNextRow(manual && hours)
        viewModel.showTimeEntryTimeVisible(manual && !hours)
        viewModel.showHourEntryDurationVisible(hours)
        // Formatted without a time zone shift because entryTime already holds settings-zone
        // values.
        viewModel.showTimeEntryDate(dateTimeFormatService.formatDateShortWeekdayMonthIgnoringTimeZone(entryTime))
        viewModel.showTimeEntryTime(dateTimeFormatService.formatTimeIgnoringTimeZone(entryTime))
        viewModel.showHourEntryDuration(hourEntryDuration?.let { dateTimeFormatService.formatShortHoursAndMinutes(it, true) } ?: "")

        // A manual break may be given its end, with the activity that follows it.
        val endBreakVisible = addManualEntryVisible && isBreakStart
        // End-break fields exist only for a manual break start. The note, activity, project and
        // location pickers appear only once an end time has been picked.
        viewModel.showEndBreakInfoText(endBreakVisible)
        viewModel.showEndBreakTimePickerVisible(endBreakVisible)
        viewModel.showEndBreakNotesVisible(endBreakVisible && endBreakTime != null)
        viewModel.showSelectEndBreakActivityDropdownVisible(endBreakVisible && endBreakTime != null)
        viewModel.showSelectEndBreakProjectDropdownVisible(endBreakVisible && endBreakTime != null && subscription?.isProjectAllowed() != false)
        viewModel.showSelectEndBreakLocationDropdownVisible(endBreakVisible && endBreakTime != null && policies?.isManualLocationAllowed == true && allLocationList.isNotEmpty())
        viewModel.showEndBreakTime(endBreakTime?.let { dateTimeFormatService.formatTimeIgnoringTimeZone(it) })
        viewModel.showEndBreakTimeHint(R.strings.time_entry_details_end_break_time.desc().localized())
        viewModel.showEndBreakNote(endBreakNote)

        presentRemindersAndAutoClockOut()
        presentRoundingInfoPopup()
        // Keeps focus on Save, which enterKeyPressed depends on to save from the keyboard.
        viewModel.focusSaveButton(true)
    }

    // Pushes the chosen values, the state of the clear buttons and the search terms. Select
    // methods call it instead of present, so opening a picker does not redraw the whole form.
    private fun presentSelections() {
        val viewModel = viewModel ?: return
        viewModel.showSelectedActivity(selectedActivity?.let { with(ActivityViewModel) { it.toActivityViewModel() } })
        viewModel.showClearActivityEnabled(selectedActivity != null)
        viewModel.showSelectedProject(selectedProject?.name)
        viewModel.showClearProjectEnabled(selectedProject != null)
        viewModel.showSelectedLocation(selectedLocation?.name)
        viewModel.showClearLocationEnabled(selectedLocation != null)
        viewModel.showClearLocationVisible(selectedLocation != null)
        viewModel.showSelectedEndBreakActivity(selectedEndBreakActivity?.let { with(ActivityViewModel) { it.toActivityViewModel() } })
        viewModel.showClearEndBreakActivityEnabled(selectedEndBreakActivity != null)
        viewModel.showSelectedEndBreakProject(selectedEndBreakProject?.name)
        viewModel.showClearEndBreakProjectEnabled(selectedEndBreakProject != null)
        viewModel.showSelectedEndBreakLocation(selectedEndBreakLocation?.name)
        viewModel.showClearEndBreakLocationEnabled(selectedEndBreakLocation != null)
        viewModel.showClearEndBreakLocationVisible(selectedEndBreakLocation != null)
        viewModel.showSelectedBreak(selectedBreak?.name)
        viewModel.showClearSelectionEnabled(selectedBreak != null)
        viewModel.showActivitySearchTerm(activitySearchTerm.value)
        viewModel.showProjectSearchTerm(projectSearchTerm.value)
        viewModel.showLocationSearchTerm(locationSearchTerm.value)
        viewModel.showEndBreakActivitySearchTerm(endBreakActivitySearchTerm.value)
        viewModel.showEndBreakProjectSearchTerm(endBreakProjectSearchTerm.value)
        viewModel.showEndBreakLocationSearchTerm(endBreakLocationSearchTerm.value)
    }

    // Each break is checked against the current settings time. The time window text appears only
    // when the from-to flag and both times are set, and it is the formatted start and end joined
    // by " - ".
    private fun presentBreaks() {
        val now = dateTimeFormatService.currentSettingsTime()
        viewModel?.showBreakList(
            breaks.map { item ->
                BreakViewModel(
                    breakId = item.breakId,
                    breakName = item.name,
                    breakDuration = item.duration?.let { dateTimeFormatService.formatShortHoursAndMinutes(it) },
                    timeConstraints = if (item.allowToBeTakenFromTo && item.startTime != null && item.endTime != null) {
                        "${dateTimeFormatService.formatTimeIgnoringTimeZone(item.startTime!!)} - ${dateTimeFormatService.formatTimeIgnoringTimeZone(item.endTime!!)}"
                    } else {
                        null
                    },
                    breakAllowed = breakAllowed(item, now),
                    selected = item.breakId == selectedBreak?.breakId,
                )
            }
        )
    }

    // An unavailable break is refused. A break without a from-to window is allowed at any time. A
    // windowed break must pass both the start and end checks at the given time.
    private fun breakAllowed(item: Break, time: DateTime): Boolean =
        item.isAvailable && (!item.allowToBeTakenFromTo || (item.isValidBreakForStartTime(time) && item.isValidBreakForEndTime(time)))

    /** Reminders and auto clock-out belong to clock-ins and switches made now. */
    private fun presentRemindersAndAutoClockOut() {
        // Reminders show only for a clock-in, switch or end of break made now, outside kiosk mode,
        // with no manual entry or edit.
        val viewModel = viewModel ?: return
        val currentAction = effectiveAction
        val liveClockIn = !addManualEntryVisible && !editing && kioskPerson == null &&
            (currentAction == TimeEntry.CLOCK_IN || currentAction == TimeEntry.CHANGE_ACTIVITY || currentAction == TimeEntry.END_BREAK)
        // A null subscription counts as allowed. When reminders are not allowed, the toggle is
        // shown off even if remindersEnabled is true.
        val remindersAllowed = subscription?.isRemindersAllowed() != false
        viewModel.showRemindersVisible(liveClockIn)
        viewModel.showRemindersEnabled(remindersEnabled && remindersAllowed)
        viewModel.showReminders(reminders?.let { dateTimeFormatService.formatTimeIgnoringTimeZone(it) })
        viewModel.showRemindersSubscriptionBadge(badge(remindersAllowed, subscription?.getRemindersRestrictionDescription(), BadgeType.REMINDERS))

        // Visibility comes from the use case but is hidden for manual entries and edits. Kiosk
        // mode is not excluded here, unlike reminders.
        val autoClockOutVisible = !addManualEntryVisible && !editing &&
            autoClockOutUseCase.isAutoClockOutVisible(currentAction, subscription, policies)
        viewModel.showAutoClockOutVisible(autoClockOutVisible)
        viewModel.enableAutoClockOutEditing(autoClockOutUseCase.isAutoClockOutEditingEnabled(currentAction, subscription, policies))
        viewModel.showAutoClockOutEnabled(autoClockOutEnabled)
        viewModel.showAutoClockOut(autoClockOut?.let { dateTimeFormatService.formatTimeIgnoringTimeZone(it) })
        viewModel.showAutoClockOutSubscriptionBadge(
            badge(subscription?.isAutoClockOutAllowed() != false, subscription?.getAutoClockOutRestrictionDescription(), BadgeType.AUTO_CLOCK_OUT)
        )
    }

    // No badge when the feature is allowed or no restriction description came with the
    // subscription. For example, reminders restricted with a description give a badge whose popup
    // is open only while BadgeType.REMINDERS is hovered.
    private fun badge(allowed: Boolean, description: SubscriptionRestrictionDescription?, badgeType: BadgeType): SubscriptionBadgeUI? {
        if (allowed || description == null) return null
        return SubscriptionBadgeUI(
            style = SubscriptionBadgeUI.Style.fromBadgeTitle(description.badgeTitle),
            featureDescription = description.tooltip ?: description.restrictedTitle.orEmpty(),
            articleUrl = description.helpArticleURL,
            upgradeUrl = formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://web.app.example/dashboard"),
            showLinksAndCTA = deviceService.isWindows(),
            popupVisible = badgeType in hoveredBadges,
        )
    }

    /** The rounding popup shows once, the first time an edited entry carries a rounded time. */
    private fun presentRoundingInfoPopup() {
        // Only edited entries that carry an originalTime qualify. The stored flag keeps the popup
        // to one showing across dialogs.
        if (timeEntryToEditOrDelete?.originalTime == null) return
        if (safeStorageService.loadRoundingEnabledPopupShownDetailsScreen()) return
        // The flag is saved before the popup shows, so closing the dialog during the delay still
        // counts as shown.
        safeStorageService.saveRoundingEnabledPopupShownDetailsScreen(true)
        // Shows the popup, waits presentRoundingInfoPopupDelay, then hides it, all on the main
        // dispatcher.
        scope.launch {
            viewModel?.showRoundingInfoPopupVisible(true)
            presentRoundingInfoPopupDelay()
            viewModel?.showRoundingInfoPopupVisible(false)
        }
    }

    // The hours tab is checked first, so an hours entry gets the add-hours title whatever the
    // action tab says. A null or unlisted action falls through to the generic title.
    private fun confirmTitle(currentAction: Int?): String = when {
        hourEntryTabSelected -> R.strings.time_entry_details_tab_add_hours
        currentAction == TimeEntry.CLOCK_OUT -> R.strings.confirm_clock_out_title
        currentAction == TimeEntry.CHANGE_ACTIVITY -> R.strings.confirm_switch_activity_title
        currentAction == TimeEntry.START_BREAK -> R.strings.confirm_start_break_title
        currentAction == TimeEntry.END_BREAK -> R.strings.confirm_end_break_title
        currentAction == TimeEntry.CLOCK_IN -> R.strings.time_entry_details_tab_clock_in
        else -> R.strings.time_entry_details_title
    }.desc().localized()

    /** Edits need the policy that allows changing entries and an editable timesheet. */
    private fun editAllowed(): Boolean {
        // Both the policy flag and the timesheet flag must be true. An archived time entry or a
        // locked hour entry also blocks editing and deleting.
        val policies = policies ?: return false
        return policies.isUpdateOrDeleteTimeEntryAllowed && policies.editTimesheetEnabled &&
            timeEntryToEditOrDelete?.isArchived() != true && hourEntryToEditOrDelete?.isLocked != true
    }

    // Logs only the first error. If any error has no message, a generic unexpected-error view is
    // shown; otherwise the whole bag is presented. Everything except connection and outage errors
    // is then dropped, so the same failure is not shown twice.
    internal fun presentErrors() {
        if (!errorBag.hasError()) return
        errorBag.firstError()?.let { loggingService.error(getScopeName(), "Time entry details error: ${it.message}") }
        if (errorBag.hasErrorWithoutMessage()) {
            viewModel?.showUnexpectedError()
        } else {
            viewModel?.presentError(errorBag)
        }
        // Connection and outage errors are kept: they decide the offline rules of the next save.
        errorBag.errorList = errorBag.errorList
            .filter { it is JibbleError.ConnectionError || it is JibbleError.OutageError }
            .toMutableList()
    }

    // endregion

    // region saving

    fun enterKeyPressed() {
        // Enter does exactly what the Save button does, guards included.
        save()
    }

    // The guards run in order: a save already running, an edit that is not allowed, no entry
    // person yet, and failed validation. Any of them returns without side effects, apart from the
    // error hints validate shows.
    fun save() {
        if (saveInProgress || (editing && !editAllowed())) return
        val person = entryPerson ?: return
        if (!validate()) return
        saveInProgress = true
        scope.launch {
            viewModel?.showClockActionActivityIndicator(true)
            when {
                editing -> saveEdit()
                // Hour entries are created by CreateHourEntryTask with the entry built from the
                // current selections and the person's uuid.
                hourEntryTabSelected -> CreateHourEntryTask(this@TimeEntryDetailsInteractor, buildHourEntry(), person.uuid).run()
                else -> saveTimeEntry(person)
            }
            // saveEdit only opens the confirmation dialog and returns, so for edits the flag
            // clears right away, and the dialog's own result arrives later through the delegate
            // overrides.
            saveInProgress = false
        }
    }

    /**
     * Checks the rules that block a save and shows what is missing. Returns true when the entry
     * may be saved.
     */
    internal fun validate(): Boolean {
        // The hours tab takes precedence over the action, so break and clock-out rules apply only
        // to time entries. Both the connection and the outage error count as offline.
        val currentAction = effectiveAction
        val hours = hourEntryTabSelected
        val offline = offlineModeEnabled || inOutageMode
        if (!hours && currentAction == TimeEntry.START_BREAK) {
            // Break starts are refused offline before anything else is checked.
            if (offline) {
                viewModel?.showBreakInOfflineError()
                return false
            }
            val chosen = selectedBreak
            // Breaks are configured but none is chosen: the dropdown opens as a prompt instead of
            // showing an error.
            if (breaks.isNotEmpty() && chosen == null) {
                viewModel?.showSelectBreakDropdownExpanded(true)
                return false
            }
            // A manual entry is checked at its chosen entryTime, a live one at the current
            // settings time. For example, a break windowed to the afternoon fails for a manual
            // entry set in the morning.
            if (chosen != null && !breakAllowed(chosen, if (addManualEntryVisible) entryTime else dateTimeFormatService.currentSettingsTime())) {
                viewModel?.showBreakNotAllowed(true)
                return false
            }
            // A manual break with an end time also needs the end-break activity and project rules
            // met. Without an end time nothing more is checked.
            if (addManualEntryVisible && endBreakTime != null) {
                return validateEndBreak()
            }
            return true
        }
        // Clock-outs carry no activity or project, so nothing else is required.
        if (!hours && currentAction == TimeEntry.CLOCK_OUT) return true
        if (hours && (hourEntryDuration == null || hourEntryDuration?.isZero() == true)) {
            openDurationPicker()
            return false
        }
        // Offline entries are saved without activity and project, so nothing is required.
        if (offline) return true
        // Without loaded policies nothing is required.
        val policies = policies ?: return true
        val activityMissing = policies.activityRequired && selectedActivity == null
        // The project counts as required only when the plan does not forbid projects. For example,
        // projectRequired true with isProjectAllowed false gives projectMissing false.
        val projectMissing = policies.projectRequired && subscription?.isProjectAllowed() != false && selectedProject == null
        // Flags and error texts are set both ways, so a passing check also clears an earlier
        // error.
        viewModel?.showActivityRequiredVisible(activityMissing)
        viewModel?.showProjectRequiredVisible(projectMissing)
        viewModel?.showActivityDropdownErrorText(if (activityMissing) R.strings.generic_this_field_is_required.desc().localized() else null)
        viewModel?.showProjectDropdownErrorText(if (projectMissing) R.strings.generic_this_field_is_required.desc().localized() else null)
        return !activityMissing && !projectMissing
    }

    // Mirrors the activity and project rules of validate for the end-break pickers. There is no
    // offline or plan check other than the project condition.
    private fun validateEndBreak(): Boolean {
        val policies = policies ?: return true
        val activityMissing = policies.activityRequired && selectedEndBreakActivity == null
        val projectMissing = policies.projectRequired && subscription?.isProjectAllowed() != false && selectedEndBreakProject == null
        viewModel?.showEndBreakActivityRequiredVisible(activityMissing)
        viewModel?.showEndBreakProjectRequiredVisible(projectMissing)
        viewModel?.showEndBreakActivityDropdownErrorText(if (activityMissing) R.strings.generic_this_field_is_required.desc().localized() else null)
        viewModel?.showEndBreakProjectDropdownErrorText(if (projectMissing) R.strings.generic_this_field_is_required.desc().localized() else null)
        return !activityMissing && !projectMissing
    }

    /** Builds the entry the dialog describes, before any offline stripping. */
    internal fun buildTimeEntry(person: Person): TimeEntry {
        // A null action falls back to CLOCK_IN. The location is copied from the selection for
        // every action.
        val currentAction = effectiveAction ?: TimeEntry.CLOCK_IN
        val offline = offlineModeEnabled || inOutageMode
        return TimeEntry(
            person = person,
            action = currentAction,
            activity = selectedActivity,
            project = selectedProject,
            note = note.ifBlank { null },
        ).apply {
            locationId = selectedLocation?.id
            locationAddress = selectedLocation?.address
            // A break start carries the break id and drops activity and project, even if some were
            // selected.
            if (currentAction == TimeEntry.START_BREAK) {
                breakId = selectedBreak?.breakId
                activity = null
                project = null
            }
            // Manual entries carry their own time and the manual flag, with no reminder or auto
            // clock-out. Live entries carry those two times only when their toggles are on.
            if (addManualEntryVisible) {
                time = entryTime.toIsoDateTimeFormat()
                isManual = true
            } else {
                clockInOutReminderTime = if (remindersEnabled) reminders else null
                autoClockOutTime = if (autoClockOutEnabled) autoClockOut else null
            }
            // Kiosk entries are tagged with this device's kiosk id from preferences.
            kioskPerson?.let { kioskId = devicePreferencesService.loadKioskId() }
            // Offline or outage entries are saved without activity and project.
            if (offline) {
                activity = null
                project = null
            }
        }
    }

    // Built for the end of a manual break. endBreakTime shares entryTime's date (see timePicked),
    // and when it is null the entry gets neither a time nor the manual flag.
    internal fun createEndBreakTimeEntry(person: Person): TimeEntry =
        TimeEntry(
            person = person,
            action = TimeEntry.END_BREAK,
            activity = selectedEndBreakActivity,
            project = selectedEndBreakProject,
            note = endBreakNote.ifBlank { null },
        ).apply {
            locationId = selectedEndBreakLocation?.id
            locationAddress = selectedEndBreakLocation?.address
            endBreakTime?.let {
                time = it.toIsoDateTimeFormat()
                isManual = true
            }
        }

    // Duration and date come straight from the pickers. validate has already rejected a null or
    // zero duration before this is called.
    private fun buildHourEntry(): HourEntry =
        HourEntry(
            activity = selectedActivity,
            project = selectedProject,
            location = selectedLocation,
            locationId = selectedLocation?.id,
            note = note.ifBlank { null },
            date = entryTime,
            duration = hourEntryDuration,
        )

    /** An offline entry is allowed for clock-ins, clock-outs and ends of breaks when the policy allows it. */
    private fun offlineModeTimeEntry(action: Int): Boolean =
        ((policies?.offlineModeEnabled ?: true) && ALLOWED_OFFLINE_MODE_TIME_ENTRY_ACTIONS.contains(action)) || inOutageMode

    // The built entry goes to CreateTimeEntryTask together with the offline permission for its
    // action: any action during an outage, otherwise only listed actions while offline mode is
    // enabled or policies is null.
    private suspend fun saveTimeEntry(person: Person) {
        val timeEntry = buildTimeEntry(person)
        val eventId = UUIDGeneratorService.generateRandomUUID()
        try {
            withContext(ioDispatcher) {
                CreateTimeEntryTask(this@TimeEntryDetailsInteractor, eventId, timeEntry, person, offlineModeTimeEntry(timeEntry.action)).run()
                // The end-break entry is created only after the start-break task returns without
                // throwing, and with the same eventId. Its offline permission is computed for
                // END_BREAK.
                if (addManualEntryVisible && timeEntry.action == TimeEntry.START_BREAK && endBreakTime != null) {
                    EndBreakTimeEntryTask(this@TimeEntryDetailsInteractor, eventId, person, offlineModeTimeEntry(TimeEntry.END_BREAK)).run()
                }
            }
            // Prefers the entry recorded in lastTimeEntry over the locally built one.
            val saved = lastTimeEntry ?: timeEntry
            // Screenshots are taken only for live clock actions outside kiosk mode.
            if (kioskPerson == null && !addManualEntryVisible) {
                captureScreenshotUseCase.clockAction(saved.action)
            }
            if (addManualEntryVisible) {
                createDelegate?.manualTimeEntryCreated(saved)
            } else {
                createDelegate?.clockActionPerformed(saved)
            }
            // Reached only when both tasks succeed. A throw skips the delegate calls and the
            // dismissal, and the dialog stays open with the error.
            createDelegate?.dismissTimeEntryDetails()
        } catch (error: Error) {
            errorBag.addError(error)
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            errorBag.addError(Error(e.message, e))
        }
        // Runs after success or a caught failure, so the indicator is hidden and errors are drawn
        // either way.
        viewModel?.showClockActionActivityIndicator(false)
        presentErrors()
    }

    /** Edits are confirmed, with a reason, in the edit-or-archive dialog. */
    private fun saveEdit() {
        // Nothing is saved here. The indicator that save turned on is hidden before the
        // confirmation dialog opens.
        viewModel?.showClockActionActivityIndicator(false)
        // The edited copy keeps the original id and offset. Break and location fall back to the
        // original values when nothing is selected, while activity and project ids follow the
        // selection, so clearing a selection clears the id.
        timeEntryToEditOrDelete?.let { original ->
            val edited = original.copy(
                activity = selectedActivity,
                project = selectedProject,
                note = note.ifBlank { null },
                time = entryTime.toIsoDateTimeFormat(),
            ).apply {
                timeEntryId = original.timeEntryId
                breakId = selectedBreak?.breakId ?: original.breakId
                locationId = selectedLocation?.id ?: original.locationId
                activityId = selectedActivity?.activityId
                projectId = selectedProject?.projectId
                offset = original.offset
            }
            // The dialog gets this interactor as its delegate, so its result returns through
            // timeEntryUpdatedSuccessfully or updateCancelled.
            viewModel?.showEditOrArchiveTimeEntry(true, this, EDIT_ACTION, edited, null)
            return
        }
        // Hour entries take every field from the current selections, including a null location
        // when none is chosen.
        hourEntryToEditOrDelete?.let { original ->
            val edited = original.copy(
                activity = selectedActivity,
                project = selectedProject,
                location = selectedLocation,
                locationId = selectedLocation?.id,
                note = note.ifBlank { null },
                date = entryTime,
                duration = hourEntryDuration,
            )
            viewModel?.showEditOrArchiveTimeEntry(true, this, EDIT_ACTION, null, edited)
        }
    }

    fun delete() {
        // Same gate as editing. Both entries are passed, and the one not being edited is null.
        if (!editAllowed()) return
        viewModel?.showEditOrArchiveTimeEntry(true, this, ARCHIVE_ACTION, timeEntryToEditOrDelete, hourEntryToEditOrDelete)
    }

    fun cancel() {
        // Whichever delegates are set are told to dismiss, so cancel works for both creating and
        // editing.
        createDelegate?.dismissTimeEntryDetails()
        editDeleteDelegate?.dismissTimeEntryDetails()
    }

    fun dismissEditOrArchiveTimeEntry() {
        // Called without arguments, it closes the edit-or-archive dialog.
        viewModel?.showEditOrArchiveTimeEntry()
    }

    // Closes the confirmation dialog, reports the new id and then dismisses the details dialog, in
    // that order.
    override fun timeEntryUpdatedSuccessfully(newTimeEntryId: String) {
        viewModel?.showEditOrArchiveTimeEntry()
        editDeleteDelegate?.timeEntryUpdated(newTimeEntryId)
        editDeleteDelegate?.dismissTimeEntryDetails()
    }

    override fun timeEntryDeletedSuccessfully(timeEntryId: String) {
        viewModel?.showEditOrArchiveTimeEntry()
        editDeleteDelegate?.timeEntryDeleted(timeEntryId)
        editDeleteDelegate?.dismissTimeEntryDetails()
    }

    override fun hourEntryUpdatedSuccessfully() {
        viewModel?.showEditOrArchiveTimeEntry()
        editDeleteDelegate?.hourEntryUpdated()
        editDeleteDelegate?.dismissTimeEntryDetails()
    }

    // Only the confirmation dialog closes, and the details form stays open for further changes.
    override fun updateCancelled() {
        viewModel?.showEditOrArchiveTimeEntry()
    }

    // endregion

    // region selections

    fun selectTimeOrHourEntryTab(index: Int) {
        // A full present is needed because the title, visibility and validation all depend on the
        // tab indexes.
        timeOrHourEntryTabIndex = index
        viewModel?.showTimeOrHourEntryTabIndex(index)
        present()
    }

    fun selectAddTimeEntryActionTabIndex(index: Int) {
        addTimeEntryActionTabIndex = index
        viewModel?.showAddTimeEntryActionTabIndex(index)
        present()
    }

    // Shows the current filtered list. It does not reload, because the debounced collectors keep
    // that list up to date.
    fun showActivityPicker() {
        viewModel?.showSelectActivityDropdown(activityList.map { with(ActivityViewModel) { it.toActivityViewModel() } })
        viewModel?.showSelectActivityDropdownExpanded(true)
    }

    fun dismissActivitySelection() {
        viewModel?.showSelectActivityDropdownExpanded(false)
    }

    fun selectActivity(activityId: String?) {
        // Looks in the filtered list and then the unfiltered one, so an id still resolves after
        // the search changes. A null or unknown id clears the selection, and the required-field
        // error is cleared either way.
        selectedActivity = activityId?.let { id -> (activityList + allActivitiesList).find { it.activityId == id } }
        viewModel?.showSelectActivityDropdownExpanded(false)
        viewModel?.showActivityRequiredVisible(false)
        viewModel?.showActivityDropdownErrorText(null)
        presentSelections()
    }

    fun searchActivity(searchTerm: String) {
        // Setting the value wakes the debounced collector from init. Writing the same string again
        // emits nothing, because a StateFlow skips equal values.
        activitySearchTerm.value = searchTerm
        viewModel?.showActivitySearchTerm(searchTerm)
    }

    // Clearing uses the same path, so the list reloads with "" after the debounce.
    fun clearSearchActivity() = searchActivity("")

    fun showEndBreakActivityPicker() {
        viewModel?.showSelectEndBreakActivityDropdown(endBreakActivityList.map { with(ActivityViewModel) { it.toActivityViewModel() } })
        viewModel?.showSelectEndBreakActivityDropdownExpanded(true)
    }

    fun dismissEndBreakActivitySelection() {
        viewModel?.showSelectEndBreakActivityDropdownExpanded(false)
    }

    fun selectEndBreakActivity(activityId: String?) {
        // Same lookup order as selectActivity, against the end-break list and then the unfiltered
        // one.
        selectedEndBreakActivity = activityId?.let { id -> (endBreakActivityList + allActivitiesList).find { it.activityId == id } }
        viewModel?.showSelectEndBreakActivityDropdownExpanded(false)
        viewModel?.showEndBreakActivityRequiredVisible(false)
        viewModel?.showEndBreakActivityDropdownErrorText(null)
        presentSelections()
    }

    fun searchEndBreakActivity(searchTerm: String) {
        endBreakActivitySearchTerm.value = searchTerm
        viewModel?.showEndBreakActivitySearchTerm(searchTerm)
    }

    fun clearSearchEndBreakActivity() = searchEndBreakActivity("")

    fun showProjectPicker() {
        // Rebuilds the items from projectList before opening, so the dropdown shows the latest
        // search result.
        debounceProjectSearchUpdate()
        viewModel?.showSelectProjectDropdownExpanded(true)
    }

    fun dismissProjectSelection() {
        viewModel?.showSelectProjectDropdownExpanded(false)
    }

    fun selectProject(projectId: String?) {
        selectedProject = projectId?.let { id -> (projectList + allProjectList).find { it.projectId == id } }
        viewModel?.showSelectProjectDropdownExpanded(false)
        viewModel?.showProjectRequiredVisible(false)
        viewModel?.showProjectDropdownErrorText(null)
        presentSelections()
    }

    fun searchProject(searchTerm: String) {
        projectSearchTerm.value = searchTerm
        viewModel?.showProjectSearchTerm(searchTerm)
    }

    fun clearSearchProject() = searchProject("")

    fun showEndBreakProjectPicker() {
        viewModel?.showSelectEndBreakProjectDropdown(
            endBreakProjectList.map { with(io.jibble.desktopclient.domain.ui.ProjectViewModel) { it.toProjectViewModel() } }
        )
        viewModel?.showSelectEndBreakProjectDropdownExpanded(true)
    }

    fun dismissEndBreakProjectSelection() {
        viewModel?.showSelectEndBreakProjectDropdownExpanded(false)
    }

    fun selectEndBreakProject(projectId: String?) {
        selectedEndBreakProject = projectId?.let { id -> (endBreakProjectList + allProjectList).find { it.projectId == id } }
        viewModel?.showSelectEndBreakProjectDropdownExpanded(false)
        viewModel?.showEndBreakProjectRequiredVisible(false)
        viewModel?.showEndBreakProjectDropdownErrorText(null)
        presentSelections()
    }

    fun searchEndBreakProject(searchTerm: String) {
        endBreakProjectSearchTerm.value = searchTerm
        viewModel?.showEndBreakProjectSearchTerm(searchTerm)
    }

    fun clearSearchEndBreakProject() = searchEndBreakProject("")

    fun expandLocationDropdown() {
        // Location presentation starts in the background while the dropdown opens at once, without
        // waiting for the list.
        scope.launch { LocationsPresenter(this@TimeEntryDetailsInteractor)(this) }
        viewModel?.showSelectLocationDropdownExpanded(true)
    }

    fun dismissLocationSelection() {
        viewModel?.showSelectLocationDropdownExpanded(false)
    }

    fun selectLocation(locationId: String?) {
        // A null or unknown id clears the location. Unlike activity and project, there is no
        // required-field error to reset.
        selectedLocation = locationId?.let { id -> (locationList + allLocationList).find { it.id == id } }
        viewModel?.showSelectLocationDropdownExpanded(false)
        presentSelections()
    }

    fun searchLocation(searchTerm: String) {
        locationSearchTerm.value = searchTerm
        viewModel?.showLocationSearchTerm(searchTerm)
    }

    fun clearSearchLocation() = searchLocation("")

    fun expandEndBreakLocationDropdown() {
        // Marks the item that matches the current end-break location as selected.
        viewModel?.showSelectEndBreakLocationDropdown(
            endBreakLocationList.map { location ->
                with(io.jibble.desktopclient.domain.ui.LocationViewModel) {
                    location.toLocationViewModel(location.id == selectedEndBreakLocation?.id)
                }
            }
        )
        viewModel?.showSelectEndBreakLocationDropdownExpanded(true)
    }

    fun dismissEndBreakLocationSelection() {
        viewModel?.showSelectEndBreakLocationDropdownExpanded(false)
    }

    fun selectEndBreakLocation(locationId: String?) {
        selectedEndBreakLocation = locationId?.let { id -> (endBreakLocationList + allLocationList).find { it.id == id } }
        viewModel?.showSelectEndBreakLocationDropdownExpanded(false)
        presentSelections()
    }

    fun searchEndBreakLocation(searchTerm: String) {
        endBreakLocationSearchTerm.value = searchTerm
        viewModel?.showEndBreakLocationSearchTerm(searchTerm)
    }

    fun clearSearchEndBreakLocation() = searchEndBreakLocation("")

    fun expandBreakDropdown() {
        // Break availability is recomputed against the current time just before the list opens.
        presentBreaks()
        viewModel?.showSelectBreakDropdownExpanded(true)
    }

    fun dismissBreakSelection() {
        viewModel?.showSelectBreakDropdownExpanded(false)
    }

    fun selectBreak(breakId: String?) {
        // Clears the not-allowed error. presentBreaks then moves the selected mark to the new
        // break.
        selectedBreak = breakId?.let { id -> breaks.find { it.breakId == id } }
        viewModel?.showSelectBreakDropdownExpanded(false)
        viewModel?.showBreakNotAllowed(false)
        presentSelections()
        presentBreaks()
    }

    fun saveNote(note: String) {
        // Only the note text is redrawn. A blank note is sent as null when the entry is built.
        this.note = note
        viewModel?.showNote(note)
    }

    fun saveEndBreakNote(note: String) {
        endBreakNote = note
        viewModel?.showEndBreakNote(note)
    }

    fun hoverSubscriptionBadge(type: BadgeType) {
        // Only the reminders and auto clock-out section depends on hover state, so only that
        // section is redrawn.
        hoveredBadges.add(type)
        presentRemindersAndAutoClockOut()
    }

    fun unhoverSubscriptionBadge(type: BadgeType) {
        hoveredBadges.remove(type)
        presentRemindersAndAutoClockOut()
    }

    // endregion

    // region pickers

    fun openDatePicker() {
        // maxDate is today in the settings time, so future days cannot be picked. The picker opens
        // on entryTime's day.
        val today = dateTimeFormatService.currentSettingsTime()
        viewModel?.showDatePickerScreen(
            show = true,
            maxDate = LocalDate.of(today.year, today.month, today.day),
            initialDate = LocalDate.of(entryTime.year, entryTime.month, entryTime.day),
            delegate = this,
        )
    }

    override fun datePicked(date: DateTime) {
        // Replaces only the date and keeps the chosen time of day. A full present follows, because
        // the formatted date is part of it.
        entryTime = entryTime.copy(year = date.year, month = date.month, day = date.day)
        viewModel?.showDatePickerScreen(false)
        present()
    }

    override fun datePickerClosed() {
        viewModel?.showDatePickerScreen(false)
    }

    fun openManualTimeEntryTimePicker() {
        // The manual time has no toggle or from-now option and is passed as enabled.
        viewModel?.showTimePickerScreen(true, timePicker(MANUAL_TIME_SCREEN_ID, entryTime, true, R.strings.time_picker_manual_time_entry_title.desc().localized(), false, false))
    }

    fun openEndBreakTimePicker() {
        // Opens on the end time if one is set, else on entryTime. The toggle lets the user remove
        // the end time, which sets endBreakTime back to null in timePicked.
        viewModel?.showTimePickerScreen(
            true,
            timePicker(END_BREAK_TIME_SCREEN_ID, endBreakTime ?: entryTime, endBreakTime != null, R.strings.time_entry_details_end_break_time.desc().localized(), true, false),
        )
    }

    fun openRemindersTimePicker() {
        // Blocked only when the plan explicitly forbids reminders. The default is the current
        // settings time plus 8 hours, added by systemTimeService.
        if (subscription?.isRemindersAllowed() == false) return
        val initial = reminders ?: systemTimeService.add(dateTimeFormatService.currentSettingsTime(), TimeSpan(hour = 8))
        viewModel?.showRemindersTimePickerScreen(
            true,
            timePicker(REMINDERS_SCREEN_ID, initial, remindersEnabled, R.strings.time_picker_reminders_title.desc().localized(), true, true),
        )
    }

    fun openAutoClockOutTimePiker() {
        // Same gate as the editing flag shown in the form. The default is again the current
        // settings time plus 8 hours.
        if (!autoClockOutUseCase.isAutoClockOutEditingEnabled(effectiveAction, subscription, policies)) return
        val initial = autoClockOut ?: systemTimeService.add(dateTimeFormatService.currentSettingsTime(), TimeSpan(hour = 8))
        viewModel?.showAutoClockOutTimePickerScreen(
            true,
            timePicker(AUTO_CLOCK_OUT_SCREEN_ID, initial, autoClockOutEnabled, R.strings.time_picker_auto_clock_out_title.desc().localized(), true, true),
        )
    }

    // Builds the picker interactor with this interactor as its delegate and connects it to its
    // view model both ways before returning it. The 12-hour format is used only when entryPerson
    // says so, so a null person gives 24-hour.
    private fun timePicker(
        screenId: String,
        initialTime: DateTime,
        enabled: Boolean,
        title: String,
        showToggle: Boolean,
        showFromNow: Boolean,
    ): JTimePickerViewModel {
        val interactor = JTimePickerInteractor(
            screenId = screenId,
            initialTime = initialTime,
            enabled = enabled,
            settings = JTimePickerSettings(
                title = title,
                timeFormat = if (entryPerson?.is12HourFormat == true) {
                    JTimePickerInteractor.JTimeFormat.TIME_FORMAT_12_HOUR
                } else {
                    JTimePickerInteractor.JTimeFormat.TIME_FORMAT_24_HOUR
                },
                showToggle = showToggle,
                showFromNow = showFromNow,
            ),
            dateTimeFormatService = dateTimeFormatService,
            systemTimeService = systemTimeService,
            delegate = this,
        )
        val timePicker = JTimePickerViewModel(interactor)
        interactor.setViewModel(timePicker)
        return timePicker
    }

    // The screen id decides which value changes. Manual time keeps entryTime's date and zeroes
    // seconds and milliseconds, so picking 09:45 gives hour 9, minute 45, second 0.
    override fun timePicked(time: DateTime, enabled: Boolean, screenId: String) {
        when (screenId) {
            MANUAL_TIME_SCREEN_ID -> entryTime = entryTime.copy(hour = time.hour, minute = time.minute, second = 0, milliseconds = 0)
            // The end time is built on entryTime's date, so it lands on the same day as the break
            // start. A disabled toggle clears it.
            END_BREAK_TIME_SCREEN_ID -> endBreakTime = if (enabled) entryTime.copy(hour = time.hour, minute = time.minute, second = 0, milliseconds = 0) else null
            REMINDERS_SCREEN_ID -> {
                // The picked time goes through nextOccurrence before it is stored, and the toggle
                // state is stored with it.
                reminders = autoClockOutUseCase.nextOccurrence(time)
                remindersEnabled = enabled
            }
            AUTO_CLOCK_OUT_SCREEN_ID -> {
                autoClockOut = autoClockOutUseCase.nextOccurrence(time)
                autoClockOutEnabled = enabled
            }
        }
        // The picker closes first, then the form is redrawn with the new value.
        closeTimePicker(screenId)
        present()
    }

    // Reminders and auto clock-out have their own picker screens. Every other id closes the shared
    // time picker.
    override fun closeTimePicker(screenId: String) {
        when (screenId) {
            REMINDERS_SCREEN_ID -> viewModel?.showRemindersTimePickerScreen()
            AUTO_CLOCK_OUT_SCREEN_ID -> viewModel?.showAutoClockOutTimePickerScreen()
            else -> viewModel?.showTimePickerScreen()
        }
    }

    fun openDurationPicker() {
        // Opens on the current duration, which may be null for a new hour entry.
        viewModel?.showDurationPickerScreen(true, this, hourEntryDuration)
    }

    override fun durationPicked(duration: TimeSpan) {
        // The stored duration unblocks validation for hours. present redraws the formatted
        // duration.
        hourEntryDuration = duration
        viewModel?.showDurationPickerScreen()
        present()
    }

    override fun durationPickerClosed() {
        viewModel?.showDurationPickerScreen()
    }

    // endregion

    companion object {
        /**
         * Delay after the last keystroke before a search reload. A longer value means fewer
         * repository calls but slower results.
         */
        private const val SEARCH_DEBOUNCE_MILLIS = 300L
        /**
         * The ids route timePicked and closeTimePicker, so each must be unique: a duplicate would
         * send a picked time to the wrong field.
         */
        private const val MANUAL_TIME_SCREEN_ID = "MANUAL_TIME_ENTRY"
        private const val END_BREAK_TIME_SCREEN_ID = "END_BREAK_TIME"
        private const val REMINDERS_SCREEN_ID = "REMINDERS"
        private const val AUTO_CLOCK_OUT_SCREEN_ID = "AUTO_CLOCK_OUT"
        /** editOrArchiveAction of EditOrArchiveTimeEntryInteractor: 1 = delete, 2 = edit. */
        internal const val ARCHIVE_ACTION = 1
        internal const val EDIT_ACTION = 2
        /** Offline entries are allowed for clock-out, clock-in and end of break. */
        private val ALLOWED_OFFLINE_MODE_TIME_ENTRY_ACTIONS = listOf(1, 0, 4)
    }
}
