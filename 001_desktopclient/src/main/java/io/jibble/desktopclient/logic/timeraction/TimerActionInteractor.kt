/*
 * Runs the main timer screen for a signed-in person: it checks the session and subscription, loads
 * the person, entries, hour entries, timesheet and settings, and pushes them to a view model that
 * may be absent. initialize() is the entry point. It runs on the main-dispatcher scope and calls
 * validateCurrentSession, validateCurrentSubscription, initializeTask, loadData, syncData and the
 * import and migration checks in that order, switching to ioDispatcher for repository work. Socket
 * events, pub/sub notifications, network changes and dialog callbacks all reach this one instance.
 * They change shared fields such as timeEntryList, lastTimeEntry, breaks and errorBag, then end in
 * presentData or a narrower present call. Bursts of events are debounced by cancelling the
 * previous Job before launching a new one. Startup dialogs are tracked in a set so the migration
 * prompt waits until none of them is open.
 */
package io.jibble.desktopclient.logic.timeraction

import dev.icerock.moko.resources.desc.desc
import dev.icerock.moko.resources.format
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.TimesheetDay
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.MigrationStartMode
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.hourentry.HourEntryCellDelegate
import io.jibble.desktopclient.logic.hourentry.HourEntryCellInteractor
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellInteractor
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsEditDeleteDelegate
import io.jibble.desktopclient.logic.timeraction.reloadLastTimeEntryExcludingDeleted as reloadLastTimeEntryFromServer
import io.jibble.desktopclient.logic.timeraction.startTimer as presentTimesheetEverySecond
import io.jibble.desktopclient.logic.versionupdate.VersionUpdateDialogDelegate
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.HourEntryRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.TimesheetRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkHealthService
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.common.hourentry.HourEntryListItemViewModel
import io.jibble.desktopclient.ui.common.timeEntrylistitemview.TimeEntryListItemViewModel
import io.jibble.desktopclient.usecase.CurrentRestrictionsUseCase
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.ImportDataUseCase
import io.jibble.desktopclient.usecase.OrganizationFreshnessUseCase
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.VersionUpdateUseCase
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.usecase.reloadfromoutage.ReloadFromOutageModeUseCase
import io.jibble.desktopclient.utils.AppDimension
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.protocol.User
import java.net.URI
import java.time.LocalDate
import java.util.concurrent.CancellationException
import kotlin.math.abs
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import org.koin.core.Koin
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName
import org.koin.core.parameter.parametersOf

/**
 * Interactor for the timer-action screen. It implements many delegate interfaces, and init
 * registers this one instance with the pub/sub service and several repositories, so all those
 * callbacks land on the same state. The primary constructor is private, so outside callers must
 * use the secondary one, which fixes the dispatchers to Dispatchers.IO and Dispatchers.Main.
 *
 * Coordinates the timer action screen and serves as the delegate for its dialogs and socket
 * events. Every UI call goes through the nullable viewModel, so it does nothing while no view is
 * attached.
 * Interactor that handles timer actions, settings navigation, time entry lists and failed-upload counts.
 * Receives callbacks from many dialogs, cells, socket events and network changes, and turns them
 * into updates of the time entry list and the view model.
 * Implements every dialog and event delegate so that it can pass itself as the delegate for each
 * dialog it opens, as with the NPS, time zone and version update dialogs.
 */
class TimerActionInteractor private constructor(
    internal val syncDataUseCase: SyncDataUseCase,
    private val reloadFromOutageModeUseCase: ReloadFromOutageModeUseCase,
    private val formatWebUrlUseCase: FormatWebUrlUseCase,
    internal val npsUseCase: NpsUseCase,
    internal val currentRestrictionsUseCase: CurrentRestrictionsUseCase,
    private val switchAppModeUseCase: SwitchAppModeUseCase,
    internal val importDataUseCase: ImportDataUseCase,
    internal val organizationFreshnessUseCase: OrganizationFreshnessUseCase,
    private val userRepository: UserRepository,
    internal val timeEntryRepository: TimeEntryRepository,
    internal val hourEntryRepository: HourEntryRepository,
    internal val personRepository: PersonRepository,
    internal val timesheetRepository: TimesheetRepository,
    internal val screenshotRepository: ScreenshotRepository,
    private val permissionsRepository: PermissionsRepository,
    private val breakRepository: BreakRepository,
    internal val activityRepository: ActivityRepository,
    internal val projectRepository: ProjectRepository,
    internal val dateTimeFormatService: DateTimeFormatService,
    internal val systemTimeService: SystemTimeService,
    internal val networkService: NetworkHealthService,
    internal val timerService: TimerService,
    private val systemService: SystemService,
    internal val pubSubService: PubSubServiceContract,
    internal val loggingService: LoggingService,
    internal val analyticsService: AnalyticsService,
    internal val subscriptionRepository: SubscriptionRepository,
    private val versionUpdateUseCase: VersionUpdateUseCase,
    internal val preferencesService: DevicePreferencesService,
    private val safeStorageService: SafeStorageService,
    private val nativeAPI: NativeAPIInterface,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    internal val ioDispatcher: CoroutineDispatcher,
    internal val mainDispatcher: CoroutineDispatcher,
) : NetworkService(), PubSubDelegate, ActionDialogDelegate,
    AIAssistantDelegate, AllowTrackingDialogDelegate, CreateKioskDelegate, JDatePickerDelegate,
    DeveloperToolsDelegate, DeviceSettingsDelegate, EnableNotificationsDelegate, FailedUploadsListDelegate,
    HourEntryCellDelegate, KioskSelectionDelegate, LastTimeEntryDelegate, MigrationDelegate,NpsDelegate,
    SettingsDelegate, SettingsUpdateRequiredSleepAndLockDelegate, StoreReviewPromptDelegate,
    TimeEntryCellDelegate, TimeEntryDetailsEditDeleteDelegate, VersionUpdateDialogDelegate,
    OrganizationChangedDelegate, PersonalTimeEntryDelegate, KoinComponent {

    // Uses the default IO and main dispatchers
    constructor(
        syncDataUseCase: SyncDataUseCase,
        reloadFromOutageModeUseCase: ReloadFromOutageModeUseCase,
        formatWebUrlUseCase: FormatWebUrlUseCase,
        npsUseCase: NpsUseCase,
        currentRestrictionsUseCase: CurrentRestrictionsUseCase,
        switchAppModeUseCase: SwitchAppModeUseCase,
        importDataUseCase: ImportDataUseCase,
        organizationFreshnessUseCase: OrganizationFreshnessUseCase,
        userRepository: UserRepository,
        timeEntryRepository: TimeEntryRepository,
        hourEntryRepository: HourEntryRepository,
        personRepository: PersonRepository,
        timesheetRepository: TimesheetRepository,
        screenshotRepository: ScreenshotRepository,
        permissionsRepository: PermissionsRepository,
        breakRepository: BreakRepository,
        activityRepository: ActivityRepository,
        projectRepository: ProjectRepository,
        dateTimeFormatService: DateTimeFormatService,
        systemTimeService: SystemTimeService,
        networkService: NetworkHealthService,
        timerService: TimerService,
        systemService: SystemService,
        pubSubService: PubSubServiceContract,
        loggingService: LoggingService,
        analyticsService: AnalyticsService,
        subscriptionRepository: SubscriptionRepository,
        versionUpdateUseCase: VersionUpdateUseCase,
        preferencesService: DevicePreferencesService,
        safeStorageService: SafeStorageService,
        nativeAPI: NativeAPIInterface,
        coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    ) : this(
        syncDataUseCase = syncDataUseCase,
        reloadFromOutageModeUseCase = reloadFromOutageModeUseCase,
        formatWebUrlUseCase = formatWebUrlUseCase,
        npsUseCase = npsUseCase,
        currentRestrictionsUseCase = currentRestrictionsUseCase,
        switchAppModeUseCase = switchAppModeUseCase,
        importDataUseCase = importDataUseCase,
        organizationFreshnessUseCase = organizationFreshnessUseCase,
        userRepository = userRepository,
        timeEntryRepository = timeEntryRepository,
        hourEntryRepository = hourEntryRepository,
        personRepository = personRepository,
        timesheetRepository = timesheetRepository,
        screenshotRepository = screenshotRepository,
        permissionsRepository = permissionsRepository,
        breakRepository = breakRepository,
        activityRepository = activityRepository,
        projectRepository = projectRepository,
        dateTimeFormatService = dateTimeFormatService,
        systemTimeService = systemTimeService,
        networkService = networkService,
        timerService = timerService,
        systemService = systemService,
        pubSubService = pubSubService,
        loggingService = loggingService,
        analyticsService = analyticsService,
        subscriptionRepository = subscriptionRepository,
        versionUpdateUseCase = versionUpdateUseCase,
        preferencesService = preferencesService,
        safeStorageService = safeStorageService,
        nativeAPI = nativeAPI,
        coroutineExceptionHandlerProvider = coroutineExceptionHandlerProvider,
        ioDispatcher = Dispatchers.IO,
        mainDispatcher = Dispatchers.Main,
    )

    // Public and mutable, so it can be attached after construction. State fields keep updating
    // while it is null, so a later presentData shows whatever was loaded in the meantime.
    var viewModel: TimerActionContract? = null
    // Collects failures from wrapTask blocks and from the exception handler installed in both
    // scopes. The mode flags below read its list, and presentData and presentError prune or clear
    // it.
    internal val errorBag = ErrorBag()
    // Derived on every read, not stored: outage mode turns on when an OutageError is added and off
    // when reloadData or presentError removes it.
    internal val outageModeEnabled
        get() = errorBag.errorList.any { it is JibbleError.OutageError }
    // True while a ConnectionError is in the bag; networkConnectionFailed adds one. This flag
    // hides settings and calendar buttons and blocks the online follow-up of clock actions.
    private val offlineModeEnabled
        get() = errorBag.errorList.any { it is JibbleError.ConnectionError }
    // Runs on the main dispatcher so viewModel calls happen there. The SupervisorJob keeps one
    // failed child from cancelling its siblings, and the handler sends uncaught failures into
    // errorBag.
    internal val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    // A separate scope for the once-a-second timesheet job, so that job can be stopped and
    // restarted without touching work launched in scope.
    private val timerScope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    // The single ticking job. startTimer stops it before replacing it, and signOut stops it.
    private var timerJob: Job? = null
    // Filled by loadPersonAndPolicies. Many load and present steps return early while it is null,
    // for example personArchivedTimeEntry and showNpsScreen.
    internal var person: Person? = null
    // presentTimeEntries shows the date label but no cells while this is null.
    private var policies: Policies? = null
    private var permissions: Permissions? = null
    // Holds payroll and tracked totals; presentPayrollHours and presentTrackedHours do nothing
    // while it is null.
    internal var timesheetDay: TimesheetDay? = null
    // Base time for the live increment in timeToAddFromLastTimesheetRefresh. While null, the
    // totals are shown without any added time.
    internal var timesheetReloadTimestamp: DateTime? = null
    // Newest known entry. Clock actions and strictly newer socket entries replace it, and each
    // replacement is published as LastTimeEntryUpdatedNotification.
    internal var lastTimeEntry: TimeEntry? = null
    // Entries of selectedDate. Null means not loaded yet, and the add and replace helpers keep it
    // null through ?. calls, so socket entries that arrive before the first load are not stored.
    internal var timeEntryList: List<TimeEntry>? = null
    internal var hourEntryList: List<HourEntry>? = null
    // Break definitions, used to label break cells and to decide whether the settings-update
    // dialog is needed.
    private var breaks: List<Break> = listOf()
    internal var session: Session? = null
    // Conflicting entries from the last loadConflictingTimeEntries; editConflictedEntry opens only
    // the first.
    internal var conflictingTimeEntries: MutableList<TimeEntry> = ArrayList()
    // Cleared when the user closes the conflict banner. Every loadConflictingTimeEntries sets it
    // back to true, so a later reload shows the banner again.
    internal var shouldShowConflictingTimeEntries = true
    /**
     * Whether the AI assistant feature is allowed.
     */
    internal var aiAssistantAllowed = false
    // The day whose entries are listed. It starts at the current time in the settings time zone,
    // and initialize resets it to that.
    internal var selectedDate: DateTime = dateTimeFormatService.currentSettingsTime()
    // Label text for the time zone; null hides the label (see loadDisplayedTimeZone).
    private var displayedTimeZone: String? = null
    // Set by loadVersionUpdate; presentVersionUpdate returns at once while it is false.
    internal var versionUpdateAvailable: Boolean = false
    // presentData locks the screen only when this is non-null and invalid, so a null value shows
    // the normal view.
    internal var subscription: Subscription? = null
    // Time of the last accepted manual reload. Null counts as 0, so the first reload always passes
    // the 5 s throttle.
    private var lastReload: Long? = null
    /**
     * Set while a reload is in progress.
     */
    internal var isReloading = false
    /**
     * Time the network was last restored.
     */
    internal var lastNetworkRestoredTime = 0L
    internal var wakeReconnectJob: Job? = null
    /**
     * Timestamp of the most recently accepted wake trigger.
     */
    internal var lastAcceptedWakeTriggerMillis = 0L
    /**
     * Timestamp of the most recently started post-sleep wake reload.
     */
    private var lastWakeReloadMillis: Long? = null
    // Cache read by expandActivityAndProjectOfTimeEntry; while it is empty, a load runs first.
    internal var projectList: List<Project> = listOf()
    internal var activityList: List<Activity> = listOf()
    // Per-event-type debouncers.
    private var debounceClockActionPerformed: Job? = null
    private var debouncePersonAddedTimeEntry: Job? = null
    private var debouncePersonUpdatedTimeEntry: Job? = null
    private var debouncePersonArchivedTimeEntry: Job? = null
    private var debounceHourEntriesUpdate: Job? = null
    private var debounceTimesheetReload: Job? = null
    // Set when an archived entry was among the conflicts. The conflict view is disabled until a
    // reload of the conflicts handles it.
    internal var isConflictingEntriesReloadPending: Boolean = false
    private var debounceOrganizationChangedSettings: Job? = null
    // The cell whose id matches is built with justUpdatedTimeEntry = true. timeEntryUpdated sets
    // it, and the next socket update clears it.
    private var lastUpdatedTimeEntryId: String? = null
    private var roundingInfoPopupJob: Job? = null
    // Heights toggled in order. Starting at index 0, one toggle gives 435, the next 800, and the
    // third wraps back to the minimum height.
    private val appHeightCycle = listOf(AppDimension.minAppHeight(false), 435, 800)
    private var appHeightCycleIndex = 0
    // A kiosk that was picked or created but not yet confirmed. It is saved only when the switch
    // dialog is confirmed and is dropped on cancel.
    private var pendingKioskId: String? = null
    // True only while the selector is open; kioskSelectionCancelled uses it to ignore late
    // cancels.
    private var kioskSelectorShown = false
    /** Startup dialogs currently visible. */
    private val visibleStartupDialogs: MutableSet<StartupDialog> = mutableSetOf()
    // Raised by the eligibility check and lowered at the moment the prompt is actually shown.
    internal var migrationPromptPending: Boolean = false

    // Registration happens at construction, before initialize or a view model exists, so events
    // can arrive while person, session and the lists are still null. Pub/sub notifications are
    // handled in notificationPublished.
    init {
        pubSubService.subscribe(PubSubNotification.NoSessionInBackgroundError, this)
        pubSubService.subscribe(PubSubNotification.OrganizationChangedNotification, this)
        pubSubService.subscribe(PubSubNotification.AttemptToRestoreAfterOutageMode, this)
        pubSubService.subscribe(PubSubNotification.SystemResumedNotification, this)
        // Tray menu actions
        pubSubService.subscribe(PubSubNotification.TrayCheckForUpdates, this)
        pubSubService.subscribe(PubSubNotification.TrayOpenSettings, this)
        pubSubService.subscribe(PubSubNotification.TraySignOut, this)
        pubSubService.subscribe(PubSubNotification.ImportQueueDrained, this)

        loggingService.info(getScopeName(), "Show TimerAction")
        // Five repositories report network changes to this instance: time entries, person,
        // screenshots, permissions and subscription.
        timeEntryRepository.subscribeToNetworkChanges(this)
        personRepository.subscribeToNetworkChanges(this)
        screenshotRepository.subscribeToNetworkChanges(this)
        permissionsRepository.subscribeToNetworkChanges(this)
        // Personal time-entry socket events arrive in personAddedTimeEntry, personUpdatedTimeEntry
        // and personArchivedTimeEntry.
        timeEntryRepository.subscribePersonalTimeEntryEvent(this)
        personRepository.subscribeOrganizationChangedEvents(this)
        subscriptionRepository.subscribeToNetworkChanges(this)
    }

    // True when any loaded entry carries an originalTime. It is false while the list is null, and
    // it drives both the rounding info button and the one-time popup.
    private val anyRoundingEnabled: Boolean
        get() = timeEntryList?.any { it.originalTime != null } ?: false

    // The button path logs an analytics event, then shares showSettings with the tray menu path.
    fun openSettings() {
        analyticsService.logEvent("OpenSettingsViaButton")
        showSettings()
    }

    private fun showSettings() {
        loggingService.info(getScopeName(), "Open settings")
        viewModel?.showSettingsScreen(true, this)
    }

    fun viewErrors() {
        // The screen gets this instance through Koin parameters, so it can call
        // failedUploadsListUpdated, retryOfflineEntryUploads and failedUploadsClosed.
        viewModel?.showFailedUploadsListScreen(true, parametersOf(this))
    }

    fun closeConflictingTimeEntriesView() {
        // Hides the banner until the next loadConflictingTimeEntries sets the flag again.
        shouldShowConflictingTimeEntries = false
        presentConflictingTimeEntriesView()
    }

    fun editConflictedEntry() {
        // With no conflicts this does nothing; with several, only the first is opened.
        val entry = conflictingTimeEntries.firstOrNull() ?: return
        selectTimeEntry(entry)
    }

    private fun closeSettings() {
        viewModel?.showSettingsScreen(false, null)
    }

    // With a saved kiosk the user is asked to confirm the switch; otherwise a
    // kiosk has to be picked first.
    override fun openKioskMode() {
        // pendingKioskId stays null on this path, so confirming keeps the already saved kiosk id.
        if (preferencesService.loadKioskId() != null) {
            showSwitchToKioskConfirmation()
            return
        }
        // No saved kiosk → show the kiosk selector.
        showKioskSelector()
    }

    private fun showKioskSelector() {
        // The flag is set before showing, so a cancel coming from this selector is accepted.
        kioskSelectorShown = true
        viewModel?.showKioskSelector(true, this)
    }

    // KioskSelectionDelegate
    override fun kioskSelected(kioskId: String) {
        // Clearing the flag first makes a cancel sent by the closing selector a no-op, which
        // protects the pendingKioskId set below.
        kioskSelectorShown = false
        viewModel?.showKioskSelector(false)
        pendingKioskId = kioskId
        showSwitchToKioskConfirmation()
    }

    override fun kioskSelectionCancelled() {
        // Ignore a cancel that arrives after the selector was already closed;
        // it would otherwise clear a freshly stashed pendingKioskId.
        if (!kioskSelectorShown) return

        kioskSelectorShown = false
        pendingKioskId = null
        viewModel?.showKioskSelector(false)
    }

    // Closes the kiosk selector and opens Create Kiosk.
    override fun createKiosk() {
        // As in kioskSelected, the selector's own cancel becomes a no-op once the flag is false.
        kioskSelectorShown = false
        viewModel?.showKioskSelector(false)
        viewModel?.showCreateKiosk(true, this)
    }

    // CreateKioskDelegate
    override fun kioskCreated(kioskId: String, enableNow: Boolean) {
        viewModel?.showCreateKiosk(false)
        // When enableNow is false the kiosk is created but not selected; the user goes back to the
        // selector to pick it.
        if (enableNow) {
            // Stash the new kiosk id for the switch confirmation.
            pendingKioskId = kioskId
            showSwitchToKioskConfirmation()
            return
        }
        // Back to the selector so the new kiosk can be picked.
        showKioskSelector()
    }

    override fun createKioskCancelled() {
        viewModel?.showCreateKiosk(false)
        // Return to the kiosk selector so the user can pick another kiosk or retry.
        showKioskSelector()
    }

    private fun showSwitchToKioskConfirmation() {
        // The dialog id must match the "SWITCH_TO_KIOSK_DIALOG_ID" branches in performAction and
        // cancel, since those are the only place the answer is handled.
        viewModel?.showSwitchToKioskConfirmation(
            "SWITCH_TO_KIOSK_DIALOG_ID",
            buildSwitchToKioskDialogUI(),
            this
        )
    }

    private fun buildSwitchToKioskDialogUI(): ActionDialogUI {
        return ActionDialogUI(
            R.strings.kiosk_switch_to_kiosk_title.desc().localized(),
            R.strings.kiosk_switch_to_kiosk_description.desc().localized(),
            R.strings.action_confirm.desc().localized(),
            R.strings.action_cancel.desc().localized()
        )
    }

    fun openDatePickerScreen() {
        // Opens nothing when person or its timesheetTimeZone is null. The maximum date is today as
        // seen in the person's timesheet zone, so if the device shows 23:30 on the 4th while that
        // zone is already on the 5th, the 5th can be picked.
        val maxDate = DateTimeFormatService.getCurrentZonedDateTime(person?.timesheetTimeZone ?: return)
        val maxLocalDate = LocalDate.of(maxDate.year, maxDate.month, maxDate.day)
        viewModel?.showDatePickerScreen(true, maxDate = maxLocalDate, delegate = this)
    }

    fun closeDeviceSettings() {
        viewModel?.showDeviceSettingsScreen(false, null)
    }

    fun openAIAssistant() {
        viewModel?.showAIAssistantScreen(true, parametersOf(this))
    }

    fun initialize() {
        // Also re-run by organization changes, outage restores, wake reloads, manual reloads and
        // environment resets, so each step must tolerate existing state.
        scope.launch {
            // Old errors are cleared first; otherwise a stale NoSessionError could send a valid
            // session to login in loadData.
            errorBag.clear()
            // Re-initialization always returns the list to today, and the stored last selected
            // date is overwritten to match.
            selectedDate = dateTimeFormatService.currentSettingsTime()
            safeStorageService.saveLastSelectedDate(selectedDate)
            session = userRepository.getSession()
            viewModel?.showActivityIndicator(true)
            // Must run before any use of personId. On failure the login screen is already open.
            if (!validateCurrentSession()) return@launch

            // In kiosk mode the personal screen is skipped entirely and nothing is loaded.
            if (preferencesService.loadKioskModeEnabled()) {
                viewModel?.openKioskScreen()
                return@launch
            }

            val personId = session?.personId ?: return@launch
            val organizationId = session?.organizationId ?: return@launch
            // Error reports are tagged with the person id only.
            Sentry.setUser(User(id = personId))
            // On an invalid subscription, proceedWithInvalidSubscription has already presented the
            // locked view, so initialization stops here.
            if (!validateCurrentSubscription(organizationId, personId)) return@launch

            // Failures are recorded in errorBag rather than stopping this coroutine; loadData then
            // checks the bag for session errors.
            errorBag.wrapTask {
                initializeTask(personId)
            }
            loadData()
            showEnableNotificationsIfNeeded()
            // Only pushes local data to the server; the two-way sync runs when the network is
            // restored (reloadData).
            syncData(localToRemote = true, remoteToLocal = false)
            // A pending import is not resumed here; the banner below offers it to the user.
            presentImportPendingBannerIfNeeded(personId)
            // Runs last, so the startup dialogs opened by loadData are already registered and the
            // prompt waits for them.
            evaluateMigrationPromptEligibility()
        }
    }

    internal fun presentMigrationPromptIfIdle() {
        // Shown only when the prompt is pending and no startup dialog is open;
        // markStartupDialogVisible calls this again when the last one closes.
        if (!migrationPromptPending || visibleStartupDialogs.isNotEmpty()) return
        val organizationId = session?.organizationId ?: return
        // The flag is lowered and the per-organization shown mark is saved before displaying, so
        // the prompt appears once per organization whether it is accepted or declined.
        migrationPromptPending = false
        preferencesService.saveMigrationPromptShown(organizationId)
        analyticsService.logEvent("MigrationPromptShown")
        viewModel?.showMigrationPrompt(
            "MIGRATION_PROMPT_DIALOG_ID",
            ActionDialogUI(
                R.strings.migration_title.desc().localized(),
                R.strings.migration_prompt_description.desc().localized(),
                R.strings.action_yes.desc().localized(),
                R.strings.action_no.desc().localized()
            ),
            this
        )
    }

    // Once the last startup dialog closes, a pending migration prompt gets its turn.
    private fun markStartupDialogVisible(dialog: StartupDialog, visible: Boolean) {
        if (visible) {
            visibleStartupDialogs.add(dialog)
            return
        }
        // remove returns false for a dialog that was never marked, for example the hide branches
        // of showUpdateSettingsRequiredIfNeeded, so no prompt attempt happens then.
        if (visibleStartupDialogs.remove(dialog)) {
            presentMigrationPromptIfIdle()
        }
    }

    internal fun presentImportPendingBannerIfNeeded(personId: String) {
        // Launched so callers do not wait for the IO check; a failure ends up in errorBag.
        scope.launch {
            errorBag.wrapTask {
                showImportPendingBanner(personId)
            }
        }
    }

    override fun migrationCompleted() {
        viewModel?.showMigrationDialog(false, null, MigrationStartMode.RESUME_IMPORT)
        // A finished migration can leave queued imports, so the banner is re-evaluated.
        session?.personId?.let { presentImportPendingBannerIfNeeded(it) }
    }

    private fun validateCurrentSession(): Boolean {
        // A session with a null environment passes this check. Any other value than "prod" clears
        // the stored session before login, so it is not reused.
        val sessionEnv = session?.environment
        val currentEnv = "prod"
        if (sessionEnv != null && sessionEnv != currentEnv) {
            loggingService.error(
                getScopeName(),
                "Session environment mismatch (session=$sessionEnv, current=$currentEnv), clearing session",
            )
            userRepository.clearSession()
            viewModel?.openLoginScreen()
            return false
        }
        // This branch opens login without clearing the stored session, unlike the environment
        // branch.
        if (session == null || session?.personId == null || session?.organizationId == null) {
            loggingService.error(
                getScopeName(),
                "Invalid session (present=${session != null}, personId=${session?.personId != null}, organizationId=${session?.organizationId != null}), opening login",
            )
            viewModel?.openLoginScreen()
            return false
        }

        return true
    }

    // Syncs under the invalid subscription, then loads the person so presentData can show the name
    // beside the subscription lock.
    internal suspend fun proceedWithInvalidSubscription(personId: String) {
        errorBag.wrapTask {
            withContext(ioDispatcher) {
                syncInvalidSubscription(personId)
            }
        }
        loadPersonAndPolicies(personId)
        presentData()
    }

    fun continueImport() {
        // The banner is hidden before the migration dialog opens in resume mode.
        viewModel?.showImportPendingBannerVisible(false)
        viewModel?.showMigrationDialog(show = true, delegate = this, startMode = MigrationStartMode.RESUME_IMPORT)
    }

    fun cancelImport() {
        // Only asks for confirmation. The queued imports are dropped in performAction under
        // IMPORT_CANCEL_DIALOG_ID.
        viewModel?.showImportCancelConfirmation(
            dialogId = IMPORT_CANCEL_DIALOG_ID,
            dialogUI = ActionDialogUI(
                title = R.strings.migration_cancel_import.desc().localized(),
                description = R.strings.migration_cancel_import_description.desc().localized(),
                actionButtonText = R.strings.migration_delete_pending_data.desc().localized(),
                dismissButtonText = R.strings.action_cancel.desc().localized(),
                actionButtonColor = Colors.SIGNAL_DANGER_100,
            ),
            delegate = this,
        )
    }

    fun openJibbleWeb() {
        // The base address is adapted to the current environment by formatWebUrlUseCase before it
        // opens in the system browser.
        formatWebUrlUseCase.formatUrlBasedOnEnvironment("https://web.timetracker.example/").also {
            SystemService.openUrlInBrowser(URI(it))
        }
    }

    fun reload() {
        scope.launch {
            // Two guards: a reload already in progress, and a 5 s throttle.
            if (isReloading) return@launch

            val currentTimestamp = systemTimeService.getCurrentMilliseconds()
            // With lastReload at 10 000, a call at 14 000 gives 4 000 < 5 000 and is ignored,
            // while a call at 15 000 goes ahead.
            if (currentTimestamp - (lastReload ?: 0) < RELOAD_MILLISECONDS_DIFF) return@launch

            lastReload = currentTimestamp
            isReloading = true
            viewModel?.showActivityIndicator(true)
            // reloadConnection resets isReloading in every outcome, so this guard does not stay
            // closed.
            withContext(ioDispatcher) {
                reloadConnection()
            }
        }
    }

    fun toggleAppHeight() {
        // The cycle wraps: with 3 heights, index 2 + 1 becomes 0.
        appHeightCycleIndex = (appHeightCycleIndex + 1) % appHeightCycle.size
        pubSubService.publish(PubSubNotification.RequestWindowHeight, appHeightCycle[appHeightCycleIndex])
    }

    private fun initializeAppHeightCycleIndex() {
        val savedHeight = preferencesService.loadWindowHeight(AppDimension.appHeight())
        // Picks the cycle entry nearest the saved height, so the next toggle continues from the
        // current size. If the saved height is 450 and the minimum is further away, index 1 (435)
        // is chosen and the next toggle goes to 800; ties go to the lower index.
        appHeightCycleIndex = appHeightCycle.indices.minBy { abs(appHeightCycle[it] - savedHeight) }
    }

    fun reloadFromOutageMode() {
        scope.launch {
            viewModel?.showActivityIndicator(true)
            reloadFromOutageModeUseCase.reloadFromOutageMode()
            viewModel?.showActivityIndicator(false)
        }
    }

    fun closeDeveloperTools() {
        viewModel?.showDeveloperToolsScreen(false, null)
    }

    override fun manualTimeEntryCreated(timeEntry: TimeEntry) {
        // Manual entries take the socket path, so duplicate ids and archived entries are filtered
        // the same way.
        personAddedTimeEntry(timeEntry)
    }

    override fun clockActionPerformed(timeEntry: TimeEntry) {
        // The local list and display update at once. The follow-up task runs only online and is
        // debounced, so a second clock action cancels the pending one.
        scope.launch {
            pubSubService.publish(PubSubNotification.LastTimeEntryUpdatedNotification, timeEntry)
            lastTimeEntry = timeEntry
            addTimeEntryToTimeEntryList(timeEntry)
            presentData()

            if (!offlineModeEnabled && !outageModeEnabled) {
                debounceClockActionPerformed?.cancel()
                debounceClockActionPerformed = launch {
                    clockActionPerformedTask()
                }
            }
        }
    }

    override fun dismissTimeEntryDetails() {
        viewModel?.showTimeEntryDetailsDialogVisible(false, null)
    }

    override fun hourEntryUpdated() {
        updateHourEntries()
    }

    override fun selectTimeEntry(timeEntry: TimeEntry) {
        // The fourth argument is false here and true in selectHourEntry, which passes the hour
        // entry in the last slot instead.
        timeEntry.let {
            val timeEntryDetailsParametersHolder =
                TimeEntryDetailsParametersHolder(
                    null,
                    this,
                    timeEntry.action,
                    false,
                    it,
                    null,
                )
            viewModel?.showTimeEntryDetailsDialogVisible(true, timeEntryDetailsParametersHolder)
        }
    }

    fun loadFailedUploadsErrorCount() {
        // Both counts are read on IO one after the other and summed. With 2 entries and 1
        // screenshot the badge shows 3 and the warning view is shown; with 0 it is hidden.
        scope.launch {
            val failedUploadsTimeEntryCount =
                withContext(ioDispatcher) { TimerActionInteractorLoadFailedUploadsErrorCount1FailedUploadsTimeEntryCount1(this@TimerActionInteractor)(this) }
            val failedUploadsScreenshotsCount =
                withContext(ioDispatcher, FailedUploadsScreenshotsCountBlock(this@TimerActionInteractor))
            val failedUploadsCount = failedUploadsTimeEntryCount + failedUploadsScreenshotsCount
            viewModel?.showFailedUploadsWarningView(failedUploadsCount > 0)
            viewModel?.showFailedUploadsCount(failedUploadsCount)
        }
    }

    private suspend fun addTimeEntryToTimeEntryList(timeEntry: TimeEntry) {
        // Duplicate ids are ignored. A null list stays null and nothing is added.
        if (timeEntryList?.any { it.timeEntryId == timeEntry.timeEntryId } == true) {
            return
        }
        // Sorted by totalTimeSeconds of the entry's local time, computed when localTime is
        // missing. Entries whose key is null sort first.
        timeEntryList = timeEntryList?.plus(timeEntry)?.sortedBy {
            (it.localTime ?: calculateLocalDateTime(it))?.totalTimeSeconds
        }
        // A new entry may change the most frequent offset, so the time zone label is recomputed.
        loadDisplayedTimeZone()

        // A break start whose break is not cached triggers a reload of breaks, so its cell can
        // find the break.
        if (timeEntry.isStartBreak() && !breaks.any { it.breakId == timeEntry.breakId }) {
            person?.uuid?.let { loadBreaks(it) }
        }
    }

    override fun openDeviceSettings() {
        // Settings close first, so only one of these screens is open at a time.
        closeSettings()
        analyticsService.logEvent("OpenDeviceSettings")
        viewModel?.showDeviceSettingsScreen(true, this)
    }

    override fun openImportData() {
        closeSettings()
        // Without a session personId no dialog opens.
        session?.personId?.let { personId ->
            scope.launch {
                // Resume mode is chosen when a resumable import already exists; otherwise a fresh
                // signed-in import starts.
                val hasResumable = withContext(ioDispatcher) { hasResumable(personId) }
                val migrationStartMode = if (hasResumable) {
                    MigrationStartMode.RESUME_IMPORT
                } else {
                    MigrationStartMode.SIGNED_IN_IMPORT
                }
                viewModel?.showMigrationDialog(true, this@TimerActionInteractor, migrationStartMode)
            }
        }
    }

    override fun openDeveloperTools() {
        closeSettings()
        viewModel?.showDeveloperToolsScreen(true, this)
    }

    override fun selectedLanguage() {
        closeSettings()
        // Reruns the whole loadData, so every view is presented again after the language change.
        scope.launch {
            reloadLanguageData()
        }
    }

    override fun dismissSettings() {
        closeSettings()
    }

    override fun signOut() {
        // Only stops the timer and opens login. Clearing the session and socket is done in
        // loginAgain, which ends by calling this.
        loggingService.info(getScopeName(), "Sign out")
        TimerService.stopTimer(timerJob)
        viewModel?.openLoginScreen()
    }

    override fun networkConnectionFailed() {
        scope.launch {
            // Adding the ConnectionError turns offlineModeEnabled on, which hides settings and
            // blocks the online clock follow-up.
            errorBag.addError(JibbleError.ConnectionError)
            loggingService.info(getScopeName(), "Network connection failed")
            viewModel?.showOfflineModeVisible(true)
            viewModel?.showTimeEntriesVisible(false)
            viewModel?.showCalendarButtonsVisible(false)
            viewModel?.showSettingsButtonVisible(false)
        }
    }

    override fun networkConnectionRestored() {
        scope.launch {
            // Ignored unless offline or outage mode is active, so repeated restored callbacks from
            // the five repositories reach reloadData only while a mode is on; reloadData also
            // throttles.
            if (!offlineModeEnabled && !outageModeEnabled) {
                return@launch
            }
            loggingService.info(getScopeName(), "Network connection restored")
            reloadData()
        }
    }

    override fun closeDeviceSettingsWindow() {
        closeDeviceSettings()
    }

    override fun personAddedTimeEntry(timeEntry: TimeEntry) {
        val list = timeEntryList
        // The check uses the list as it is at call time, before the launch.
        if (list?.any { it.timeEntryId == timeEntry.timeEntryId } == true) {
            // The person added time entry is a duplicate of one already present in the list.
            return
        }

        if (timeEntryRepository.isArchivedTimeEntry(timeEntry.timeEntryId)) {
            return
        }

        scope.launch {
            // The last entry is replaced only by a strictly newer one: a later day, or the same
            // day at a later time. With the last entry at 09:00, a new 10:15 on the same day
            // replaces it and a new 09:00 does not. Nothing happens while the last entry or its
            // date is null.
            lastTimeEntry?.timeDate?.let { lteDate ->
                val isNewer = timeEntry.timeDate?.let { newDate ->
                    newDate.isDayAfter(lteDate) || newDate.isSameDay(lteDate) && newDate.isTimeAfter(lteDate)
                }
                if (isNewer == true) {
                    pubSubService.publish(
                        PubSubNotification.LastTimeEntryUpdatedNotification,
                        timeEntry
                    )
                    lastTimeEntry = timeEntry
                }
            }

            // Entries from a day other than selectedDate stop here, after the last-entry check, so
            // the visible list is unchanged.
            if (timeEntry.timeDate?.isSameDay(selectedDate) == true) {
                expandActivityAndProjectOfTimeEntry(timeEntry)
            } else {
                return@launch
            }

            addTimeEntryToTimeEntryList(timeEntry)
            presentTimeEntries()

            // Only the last of several quick additions runs its debounced task.
            debouncePersonAddedTimeEntry?.cancel()
            debouncePersonAddedTimeEntry = launch {
                personAddedTimeEntryDebounced()
            }
        }
    }

    override fun personUpdatedTimeEntry(timeEntry: TimeEntry) {
        scope.launch {
            // Clears the just-updated highlight, since the entry now shows the server's version.
            lastUpdatedTimeEntryId = null

            pubSubService.publish(PubSubNotification.TimeEntryUpdatedNotification, timeEntry)

            expandActivityAndProjectOfTimeEntry(timeEntry)

            // Replaces and re-sorts, because the update may have moved the entry's time.
            updateTimeEntryList(timeEntry)

            // Only an update of the current last entry replaces lastTimeEntry and triggers the
            // debounced follow-up.
            if (lastTimeEntry?.timeEntryId == timeEntry.timeEntryId) {
                lastTimeEntry = timeEntry

                debouncePersonUpdatedTimeEntry?.cancel()
                debouncePersonUpdatedTimeEntry = launch {
                    personUpdatedTimeEntryDebounced()
                }
            }
        }
    }

    // ===== Called by Delegates =====

    override fun personArchivedTimeEntry(timeEntry: TimeEntry) {
        scope.launch {
            // Ignored until the person is loaded.
            val personId = person?.uuid ?: return@launch
            pubSubService.publish(PubSubNotification.TimeEntryDeletedNotification, timeEntry)
            // Keeps the entry in place with its new status instead of removing it.
            updateStatusInTimeEntryList(timeEntry)

            // If the archived entry was a conflict, the conflict view is disabled until a reload
            // of the conflicts handles it.
            if (conflictingTimeEntries.any { it.timeEntryId == timeEntry.timeEntryId }) {
                isConflictingEntriesReloadPending = true
                viewModel?.showConflictingTimeEntriesEnabled(false)
            }

            debouncePersonArchivedTimeEntry?.cancel()
            debouncePersonArchivedTimeEntry = launch { personArchivedTimeEntryDebounced(timeEntry = timeEntry, personId = personId) }
        }
    }

    /**
     * Comes when company specific settings are changed
     */
    override fun organizationChangedSettings(organization: Organization) {
        scope.launch {
            // Ignored until the person is loaded. Rapid changes are debounced, so only the last
            // organization received is applied.
            val currentPerson = person ?: return@launch

            debounceOrganizationChangedSettings?.cancel()
            debounceOrganizationChangedSettings = launch {
                organizationChangedSettingsDebounced(currentPerson, organization)
            }
        }
    }

    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        // An organization change and an outage restore both rebuild everything through initialize.
        when (notification) {
            PubSubNotification.OrganizationChangedNotification -> this.initialize()
            PubSubNotification.AttemptToRestoreAfterOutageMode -> this.initialize()
            PubSubNotification.NoSessionInBackgroundError -> loginAgain("NoSessionInBackgroundError received")
            PubSubNotification.TrayCheckForUpdates -> scope.launch { trayCheckForUpdates() }
            PubSubNotification.TrayOpenSettings -> {
                // The window is requested before settings open, since the action comes from the
                // tray.
                pubSubService.publish(PubSubNotification.TrayActionRequiresWindow, null)
                showSettings()
            }
            PubSubNotification.TraySignOut -> loginAgain("user signed out from tray")
            PubSubNotification.SystemResumedNotification -> scope.launch { triggerWakeReconnect() }
            PubSubNotification.ImportQueueDrained -> {
                // This return leaves the whole method when there is no session.
                val personId = this.session?.let { it.personId } ?: return
                presentImportPendingBannerIfNeeded(personId)
            }
            else -> {}
        }
    }

    // ===== Views update =====

    suspend fun loadData() {

        // A session or wrong-person error in the bag sends the user to login before anything
        // loads.
        val isError = this.errorBag.errorList.any { it is JibbleError.NoSessionError }
                || this.errorBag.errorList.any { it is JibbleError.IncorrectPersonError }

        if (isError) {
            return this.loginAgain("loadData: ${this.errorBagSummary()}")
        }

        val personId = this.session?.personId ?: return
        // Order matters: person and policies are loaded before the person-scoped data and before
        // the timer starts, and presentData comes after both.
        this.initializeAppHeightCycleIndex()
        this.presentLastTimeEntry()

        withContext(this.ioDispatcher) {
            this@TimerActionInteractor.loadPersonAndPolicies(personId)
        }
        this.presentPersonInfo()
        this.presentAllowTracking()
        withContext(this.ioDispatcher) {
            // Supervisor scope keeps other concurrent jobs alive if one fails.
            supervisorScope {
                this@TimerActionInteractor.loadDataPersonScope(personId)
            }

            this@TimerActionInteractor.startTimer()
        }

        this.presentData()
        this.checkTimeZone()
        // withContext returns only after both launched refreshes finish, so the settings check
        // below runs after them.
        withContext(this.ioDispatcher) {
            // Launched in Parallel
            launch {
                refreshPersonData(personId)
            }
            launch {
                refreshSecondaryData()
            }
        }


        this.showUpdateSettingsRequiredIfNeeded()
    }

    override fun notificationsEnabled() {
        // Enabled and denied are handled the same way; unmarking may release the pending migration
        // prompt.
        viewModel?.showEnableNotificationsMacDialog(show = false, delegate = null)
        markStartupDialogVisible(StartupDialog.ENABLE_NOTIFICATIONS, false)
    }

    override fun notificationsDenied() {
        viewModel?.showEnableNotificationsMacDialog(show = false, delegate = null)
        markStartupDialogVisible(StartupDialog.ENABLE_NOTIFICATIONS, false)
    }

    // The dialog is only needed when breaks exist and a sleep or lock option still creates a break
    private fun showUpdateSettingsRequiredIfNeeded() {
        if (breaks.isEmpty()) {
            viewModel?.showUpdateSettingsRequiredVisible(show = false, parametersHolder = null)
            markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, false)
        } else {
            // valueOf needs the stored string to be an exact constant name of the enum.
            val whenDesktopLocksOption = DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.valueOf(
                preferencesService.loadWhenDesktopLocksOption()
            )
            val whenDesktopSleepsOption = DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.valueOf(
                preferencesService.loadWhenDesktopSleepsOption()
            )
            if (
                whenDesktopLocksOption == DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.CREATE_BREAK ||
                whenDesktopSleepsOption == DeviceSettingsInteractor.Companion.WhenDesktopSleepsOrLocksOptions.CREATE_BREAK
            ) {
                markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, true)
                viewModel?.showUpdateSettingsRequiredVisible(show = true, parametersHolder = parametersOf(this))
            } else {
                viewModel?.showUpdateSettingsRequiredVisible(show = false, parametersHolder = null)
                markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, false)
            }
        }
    }

    suspend fun loadBreaks(personId: String) {
        withContext(ioDispatcher) {
            // Replaces the whole list; it is not merged.
            breaks = breakRepository.getBreaks(personId)
        }
    }

    fun reloadDataOnTimeEntryUpdate() {
        // Returns without doing anything while there is no session. The suspend overload runs on
        // IO, then the screen is presented.
        val personId = session?.personId ?: return
        scope.launch {
            withContext(ioDispatcher) {
                reloadDataOnTimeEntryUpdate(personId)
            }
            presentData()
        }
    }

    suspend fun syncData(localToRemote: Boolean, remoteToLocal: Boolean) {
        // Progress UI and the OfflineDataUploadInProgress and Finished notifications bracket the
        // sync even when it fails inside wrapTask.
        viewModel?.showUploadingProgressVisible(true)
        pubSubService.publish(PubSubNotification.OfflineDataUploadInProgress, null)

        errorBag.wrapTask {
            session?.personId?.let { personId ->
                if (localToRemote && remoteToLocal) {
                    person?.let { person ->
                        person.organizationId?.let { organizationId ->
                            syncDataUseCase.syncAfterNetworkReconnection(
                                personId = person.uuid,
                                organizationId = organizationId,
                            ) { completed, total ->
                                val progress = if (total > 0) completed.toFloat() / total else 0f
                                viewModel?.showUploadingProgress(progress, completed, total)
                            }
                        }
                    }
                } else if (localToRemote) {
                    syncDataUseCase.syncLocalToRemoteStorage(personId) { completed, total ->
                        val progress = if (total > 0) completed.toFloat() / total else 0f
                        viewModel?.showUploadingProgress(progress, completed, total)
                    }
                }
            }
        }

        viewModel?.showUploadingProgressVisible(false)

        pubSubService.publish(PubSubNotification.OfflineDataUploadFinished, null)

        // Counts are refreshed after every sync, because the upload may have added or cleared
        // failures.
        loadFailedUploadsErrorCount()

        // Session errors found by the sync force a fresh login.
        if (errorBag.errorList.any { it is JibbleError.NoSessionError } ||
            errorBag.errorList.any { it is JibbleError.IncorrectPersonError }) {
            loginAgain("offline data upload: ${errorBagSummary()}")
        }
    }

    internal suspend fun reconnectAfterResumeFromSleep() {
        // The session is read again, since it may have changed during sleep.
        session = userRepository.getSession()
        if (!validateCurrentSession()) {
            return
        }
        val personId = session?.personId ?: return
        var networkAvailable = false
        // Up to 72 health checks. The first 11 retries wait 5 s and the next 60 wait 60 s, and
        // there is no wait after the last check. That is 55 s + 3 600 s, about an hour in total
        // before giving up.
        for (attempt in 0 until RESUME_RECONNECT_MAX_ATTEMPTS) {
            if (isConnectionHealthy()) {
                networkAvailable = true
                syncLastTimeEntryAfterWake(personId)
                break
            }
            if (attempt < RESUME_RECONNECT_MAX_ATTEMPTS - 1) {
                val delayMillis = if (attempt < RESUME_RECONNECT_FAST_ATTEMPTS) {
                    RESUME_RECONNECT_FAST_DELAY_MILLIS
                } else {
                    RESUME_RECONNECT_SLOW_DELAY_MILLIS
                }
                delay(delayMillis)
            }
        }
        if (!networkAvailable) {
            loggingService.info(
                getScopeName(),
                "Network unavailable after resume from sleep",
            )
            return
        }
        // A wake on a different day than selectedDate always forces a full reload.
        val dayChanged = !selectedDate.isEqualDay(dateTimeFormatService.currentSettingsTime())
        // Recent means between 0 and 30 minutes since the last wake reload: 10 minutes counts as
        // recent, 45 does not. A negative elapsed time, from a clock set back, is treated as not
        // recent.
        val recentlyReloaded = lastWakeReloadMillis?.let { lastReload ->
            val elapsed = SystemTimeService.getCurrentMilliseconds() - lastReload
            elapsed in 0 until WAKE_RELOAD_DEBOUNCE_MILLIS
        } ?: false

        // A full reload is skipped only when one happened recently and nothing relevant changed since.
        if (!recentlyReloaded || offlineModeEnabled || outageModeEnabled || dayChanged) {
            // The timestamp is stored before initialize, so another wake during the reload sees it
            // as recent.
            lastWakeReloadMillis = SystemTimeService.getCurrentMilliseconds()
            viewModel?.showOfflineModeVisible(false)
            syncDataUseCase.connectSocketService()
            initialize()
            return
        }

        // On the short path the socket is only checked, and reconnected if needed, without
        // reloading data.
        syncDataUseCase.ensureSocketConnected()
        loggingService.info(
            getScopeName(),
            "Wake reconnect: recently reloaded, skipping reload",
        )
    }

    private suspend fun syncLastTimeEntryAfterWake(personId: String) {
        // A failure is only logged, so the reconnect still goes ahead; cancellation is rethrown so
        // a cancelled wake job stops.
        try {
            withContext(ioDispatcher) {
                syncDataUseCase.syncRemoteToLocalLastTimeEntry(personId)
            }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            loggingService.error(
                getScopeName(),
                "Wake last-time-entry sync failed",
                exception,
            )
        }
    }

    private suspend fun isConnectionHealthy(): Boolean {
        // Any Exception or Error counts as an unhealthy connection and leads to another retry;
        // only cancellation passes through.
        return try {
            withContext(ioDispatcher) { networkService.checkConnectionHealth() }
        } catch (exception: CancellationException) {
            throw exception
        } catch (exception: Exception) {
            false
        } catch (error: Error) {
            false
        }
    }

    internal fun loginAgain(reason: String) {
        loggingService.info(
            getScopeName(),
            "Logout: $reason",
        )
        // Order: errors cleared, session removed, socket disconnected, ResetUserData published,
        // then signOut stops the timer and opens login.
        errorBag.clear()
        userRepository.clearSession()
        syncDataUseCase.disconnectSocketService()
        pubSubService.publish(PubSubNotification.ResetUserData, null)
        signOut()
    }

    internal fun errorBagSummary(): String =
        errorBag.errorList.joinToString { error ->
            "${error.javaClass.simpleName}:${error.message}"
        }

    fun presentData() {
        // Checks run in this order: session errors go to login; outage shows a reduced view;
        // connection and outage errors are shown; an invalid subscription locks the screen;
        // otherwise everything is presented.
        viewModel?.showActivityIndicator(show = false)

        if (errorBag.errorList.any {it is JibbleError.NoSessionError} ||
            errorBag.errorList.any {it is JibbleError.IncorrectPersonError})
        {
            loginAgain(reason = "presentData: ${errorBagSummary()}")
            return
        }

        viewModel?.showSettingsButtonVisible(!outageModeEnabled && !offlineModeEnabled)

        // In outage mode only the last entry and person info stay visible, and the method returns
        // before touching the error list.
        if (outageModeEnabled)
        {
            viewModel?.showOfflineModeVisible(false)
            viewModel?.showOutageModeVisible(true)
            presentLastTimeEntry() // Show the latest time entry when in outage mode
            presentPersonInfo()
            viewModel?.showTimeEntriesVisible(false)
            viewModel?.showActivityIndicator(show = false)
            viewModel?.showCalendarButtonsVisible(show = false)
            return
        }

        viewModel?.showOutageModeVisible(false)

        if (offlineModeEnabled)
        {
            detectedConnectionError()
        }

        // The errors are shown first, then the bag keeps only connection and outage errors, so the
        // mode flags stay on. For example, [ConnectionError, another error] becomes
        // [ConnectionError].
        if (errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError })
        {
            errorBag.firstError()?.let { error ->
                loggingService.error(getScopeName(), "Timer Action Error", error)
            }

            viewModel?.presentError(errorBag = errorBag)

            val connectionErrors = errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>()
            val outageErrors = errorBag.errorList.filterIsInstance<JibbleError.OutageError>()
            errorBag.errorList = (connectionErrors + outageErrors).toMutableList()
        }

        // A null subscription skips the lock and shows the full view.
        subscription?.let {
            if (!it.isValid) {
                viewModel?.showSubscriptionLock(show = true)
                viewModel?.showTimerActionView(show = false)
                viewModel?.showCalendarButtonsVisible(show = false)
                presentPersonInfo()
                return
            }
        }

        viewModel?.showSubscriptionLock(show = false)
        viewModel?.showTimerActionView(show = true)
        viewModel?.showCalendarButtonsVisible(!offlineModeEnabled)

        presentLastTimeEntry()
        presentTimeEntries()
        presentHourEntries()
        presentTimesheet()
        presentPersonInfo()
        presentAIAssistantButtonVisible()

        viewModel?.showTimeEntryRoundingInfoButtonVisible(anyRoundingEnabled)
        presentRoundingInfoPopup()

        // NPS comes last, after the screen content is shown.
        showNpsScreen()
    }

    private fun presentRoundingInfoPopup() {
        // Shown at most once: the flag is saved before the popup appears. It also needs at least
        // one rounded entry.
        val popupAlreadyShown = safeStorageService.loadRoundingEnabledPopupShown()

        if (popupAlreadyShown)
        {
            return
        }

        if (!anyRoundingEnabled)
        {
            return
        }

        safeStorageService.saveRoundingEnabledPopupShown(shown = true)
        roundingInfoPopupJob?.cancel()
        // The popup stays up for 5 s and is then hidden; a later call cancels a still-running one.
        roundingInfoPopupJob = scope.launch {
            viewModel?.showRoundingInfoPopupVisible(show = true)
            withContext(ioDispatcher) { waitRoundingInfoPopup() }
            viewModel?.showRoundingInfoPopupVisible(show = false)
        }
    }

    private fun presentAIAssistantButtonVisible() {
        viewModel?.showAIAssistantButtonVisible(aiAssistantAllowed)
    }

    // This function checks and presents the NPS screen and asks for an NPS score
    private fun showNpsScreen() {
        val person = person ?: return
        // npsUseCase decides eligibility; the dialog is marked as a startup dialog so the
        // migration prompt waits for it.
        if (!npsUseCase.showNps(person)) return

        markStartupDialogVisible(StartupDialog.NPS, visible = true)
        viewModel?.showNpsScreen(show = true, delegate = this)
    }

    private fun checkTimeZone() {
        // Not shown a second time while the dialog is already open.
        if (visibleStartupDialogs.contains(StartupDialog.TIMEZONE)) return

        val deviceOffset = SystemTimeService.deviceTimeZoneMinutes()
        val personalOffset = SystemTimeService.settingsTimeZoneMinutes(person?.timeZone)
        val isDeviceOffsetDifferent =  deviceOffset != personalOffset
        // The user declined for this exact device offset. For example, device +120 min and person
        // +60 min differ, but a stored decline of 120 suppresses the prompt until the device moves
        // to another offset, such as +180.
        val hasUserIgnoredTimeZoneChange = SystemTimeService.deviceTimeZoneMinutes() == preferencesService.loadDeclinedTimeZoneMinutes()

        if (!isDeviceOffsetDifferent || hasUserIgnoredTimeZoneChange) return

        val actionDialogUI = getTimeZoneActionDialogUI()
        val actionDialogParameters = parametersOf("updateTimeZoneScreenId", actionDialogUI, this)

        markStartupDialogVisible(StartupDialog.TIMEZONE, visible = true)
        viewModel?.showUpdateTimezoneDialog(show = true, actionDialogParameters)
    }

    private fun getTimeZoneActionDialogUI(): ActionDialogUI {

        val deviceOffsetName = SystemTimeService.timezoneGeneralName()
        // TimeSpan takes seconds, so the device offset in minutes is multiplied by 60.
        val deviceOffset = TimeSpan(sec = SystemTimeService.deviceTimeZoneMinutes() * 60).convertOffsetToTimeZone()
        val actionButton = R.strings.action_confirm.localized()
        val title = R.strings.timer_action_update_timezone_title.format(deviceOffset).localized()
        val subtitle = R.strings.timer_action_update_timezone_subtitle.format(deviceOffsetName, deviceOffset).localized()
        val cancelButton = R.strings.action_cancel.desc().localized()
        return ActionDialogUI(title, subtitle, actionButton, cancelButton)
    }

    fun presentVersionUpdate(skipTimeCheck: Boolean = false) {
        // A missing property reads as false, so the dialog can show; "true" in any case disables
        // it.
        val autoUpdateEnabled = System.getProperty("autoUpdateEnabled").toBoolean()
        if (autoUpdateEnabled) return
        if (!versionUpdateAvailable) return
        if (!skipTimeCheck) {
            val lastShownAutoUpdate = safeStorageService.loadLastShownAutoUpdate()
            val currentTime = SystemTimeService.getCurrentMilliseconds()
            // Throttled to once per 24 h (86 400 000 ms) unless skipTimeCheck is set: shown 20 h
            // ago means skip, 25 h ago means show.
            if (currentTime - lastShownAutoUpdate < 24 * 60 * 60 * 1000) return
        }

        // The time is stored before the dialog opens, so the throttle counts from when it was
        // shown.
        safeStorageService.saveLastShownAutoUpdate(SystemTimeService.getCurrentMilliseconds())
        markStartupDialogVisible(StartupDialog.VERSION_UPDATE, visible = true)
        viewModel?.showVersionUpdateDialog(show = true, delegate = this)
    }

    internal suspend fun loadVersionUpdate() {
        versionUpdateAvailable = withContext(ioDispatcher) { versionUpdateUseCase.updateAvailable() }
    }

    internal fun presentConflictingTimeEntriesView() {
        // Shown only when conflicts exist and the user has not closed the banner since the last
        // load.
        viewModel?.showConflictingTimeEntriesView(conflictingTimeEntries.isNotEmpty() && shouldShowConflictingTimeEntries)
    }

    private fun presentPersonInfo() {
        val person = person ?: return
        val viewModel = viewModel ?: return

        viewModel.showPersonInfo(
            personName = person.name,
            personInitials = person.initials,
            organizationName = person.organization?.name ?: ""
        )
    }

    internal fun presentHourEntries(): Unit? {
        // Returns null when no view is attached and Unit otherwise, including when hour entries
        // are not loaded yet.
        val viewModel = viewModel ?: return null

        val hourEntries = hourEntryList ?: return Unit

        viewModel.showHourEntries(hourEntries.map {
            // Each hour entry gets its own cell interactor with this as delegate. loadData runs
            // after setViewModel so the cell has a model to fill.
            val interactor = HourEntryCellInteractor(
                hourEntry = it,
                dateTimeFormatService,
                this
            )
            HourEntryListItemViewModel(interactor).also { model ->
                interactor.setViewModel(model)
                interactor.loadData()
            }
        })
        return Unit
    }

    internal fun presentTimeEntries(): Unit? {
        val viewModel = viewModel ?: return null

        presentConflictingTimeEntriesView()

        // Visibility is updated even when the list is not loaded, so offline or outage mode hides
        // it at once.
        viewModel.showTimeEntriesVisible(!offlineModeEnabled && !outageModeEnabled)

        val timeEntries = timeEntryList ?: return Unit

        val currentDateTime = dateTimeFormatService.currentSettingsTime()
        // Today shows a today label. Other days show day and month within the current device year,
        // and day, month and short year otherwise.
        if (selectedDate.isEqualDay(currentDateTime)) {
            viewModel.showTimesheetDateToday(true)
        } else {
            viewModel.showTimesheetDateToday(false)
            viewModel.showTimesheetDate(
                if (selectedDate.isSameYear(systemTimeService.getCurrentDeviceTime()))
                    dateTimeFormatService.formatDayAndMonth(selectedDate)
                else
                    dateTimeFormatService.formatDayMonthAndShortYear(selectedDate)
            )
        }

        // Cells are built only once policies are loaded, because the geofence flag comes from
        // them.
        val policies = policies ?: return Unit

        val geofenceRequired = policies.geofenceRequired
        viewModel.showTimeEntries(
            timeEntries.mapIndexed { index, timeEntry ->
                createTimeEntryCell(timeEntries, index, timeEntry, geofenceRequired)
            }
        )
        return Unit
    }

    private fun createTimeEntryCell(
        timeEntries: List<TimeEntry>,
        index: Int, timeEntry: TimeEntry,
        geofenceRequired: Boolean
    ): TimeEntryListItemViewModel {
        // A null break id, or a break not in the cached list, leaves the cell without a break.
        val timeEntryBreak = breaks.find { it.breakId == timeEntry.breakId }

        val interactor = TimeEntryCellInteractor(
            timeEntry = timeEntry,
            nextTimeEntry = timeEntries.getOrNull(index + 1),
            displayedTimeZone = displayedTimeZone,
            timeEntryBreak = timeEntryBreak,
            isGeofenceRestrictionEnabled = geofenceRequired,
            dateTimeFormatService = dateTimeFormatService,
            systemTimeService = systemTimeService,
            justUpdatedTimeEntry = timeEntry.timeEntryId == lastUpdatedTimeEntryId,
            delegate = this
        )
        val viewModel = TimeEntryListItemViewModel(interactor)
        interactor.setViewModel(viewModel)
        interactor.loadData()
        return viewModel
    }

    internal fun presentLastTimeEntry() {
        viewModel?.showLastTimeEntry(this)
    }

    internal fun presentTimesheet() {
        presentPayrollHours()
        presentTrackedHours()
    }

    // Time passed since the timesheet was reloaded or, if later, since the clock-in, counted only
    // while clocked in.
    private fun timeToAddFromLastTimesheetRefresh(): TimeSpan {
        // Zero is added when there is no reload time, no last entry, or the last entry is not a
        // clock-in.
        val timesheetReloadTimestamp = timesheetReloadTimestamp ?: return TimeSpan(0, 0)
        val timeEntry = lastTimeEntry ?: return TimeSpan(0, 0)

        if (!timeEntry.isClockIn()) return TimeSpan(0, 0)

        val timeNow = dateTimeFormatService.currentSettingsTime()
        // Counted from the later of the reload and a clock-in: offline, the last reload can be the
        // one after the previous clock-out. An activity switch counts from the reload.
        val from = timeEntry.timeDate?.takeIf {
            timeEntry.action == TimeEntry.CLOCK_IN && systemTimeService.subtract(timesheetReloadTimestamp, it).totalSeconds > 0
        }
        return systemTimeService.subtract(from ?: timesheetReloadTimestamp, timeNow)
    }

    private fun presentPayrollHours() {
        var payrollHours = timesheetDay?.payrollHours

        payrollHours ?: return

        // Seconds are dropped after adding, so the display shows hours and minutes: 3:20:45 plus
        // 0:10:30 is 3:31:15, shown as 3:31.
        payrollHours = payrollHours.plus(timeToAddFromLastTimesheetRefresh())
        payrollHours.second = 0

        viewModel?.showPayrollHours(
            dateTimeFormatService.formatShortHoursAndMinutes(
                payrollHours,
                includeZeroHoursMinutes = true
            )
        )
    }

    private fun presentTrackedHours() {
        var trackedHours = timesheetDay?.trackedHours

        trackedHours ?: return

        // Same increment and seconds handling as payroll hours.
        trackedHours = trackedHours.plus(timeToAddFromLastTimesheetRefresh())
        trackedHours.second = 0

        viewModel?.showTrackedHours(
            dateTimeFormatService.formatShortHoursAndMinutes(
                trackedHours,
                includeZeroHoursMinutes = true
            )
        )
    }

    @Throws(Error::class)
    internal suspend fun loadPersonAndPolicies(personId: String) {
        errorBag.wrapTask {
            val response = withContext(ioDispatcher) {
                TimerActionInteractorLoadPersonAndPolicies2Response1(this@TimerActionInteractor, personId)(this)
            }

            person = response.person
            // The formatter switches to the person's zone before anything later formats dates.
            person?.timeZone?.let {
                dateTimeFormatService.updateFormatterTimezone(it)
            }

            policies = response.policies

            // Permissions are read in the same wrapped block, after person and policies.
            permissions = permissionsRepository.getPermissions(personId)
        }
    }

    internal fun loadDisplayedTimeZone() {
        val timeEntryList = timeEntryList ?: return

        // With no entry offsets the label is hidden.
        val timeZonesContained = getContainedTimeZones(timeEntryList)
        if (timeZonesContained.isEmpty()) {
            displayedTimeZone = null
            presentDisplayedTimezone()
            return
        }

        // The most frequent zone wins, and ties go to the zone seen first. With entries at +2 h
        // three times and +3 h once, the +2 h zone is chosen.
        val mostUsedTimeZone = timeZonesContained.toList().maxByOrNull { it.second }?.first
            ?: return

        val deviceOffsetTime = TimeSpan(SystemTimeService.deviceTimeZoneMinutes() * 60)
        val personOffsetTime = TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60)

        val deviceTimeZone = deviceOffsetTime.convertOffsetToTimeZone()
        val personTimeZone = personOffsetTime.convertOffsetToTimeZone()

        // The label is hidden only when that zone matches both the device and the settings zone.
        // If the person's settings say +3 h, the +2 h label is shown.
        displayedTimeZone = if (mostUsedTimeZone == deviceTimeZone && mostUsedTimeZone == personTimeZone) {
            // Personal time zone is the same per device and person settings
            // So just hide the time zone label
            null
        } else {
            mostUsedTimeZone
        }
        presentDisplayedTimezone()
    }

    private fun presentDisplayedTimezone() {
        val displayedTimeZone = displayedTimeZone
        if (displayedTimeZone != null) {
            viewModel?.showTimezoneVisible(true)
            viewModel?.showTimezone(displayedTimeZone)
        } else {
            viewModel?.showTimezoneVisible(false)
        }
    }

    override fun datePickerClosed() {
        viewModel?.showDatePickerScreen(false)
    }

    override fun datePicked(date: DateTime) {
        // datePickedTask runs concurrently on IO and does not wait for the reload below.
        scope.launch {
            withContext(ioDispatcher) {
                datePickedTask()
            }
        }

        // selectedDate is set before the reload is launched, so the reload and the day check in
        // personAddedTimeEntry use the new day.
        selectedDate = date
        safeStorageService.saveLastSelectedDate(selectedDate)

        session?.personId?.let { personId ->
            scope.launch { reloadTimeEntryListAndTimesheet(personId) }
        }

        viewModel?.showDatePickerScreen(false)
    }

    override fun resetEnvironment() {
        closeDeveloperTools()
        initialize()
    }

    override fun impersonated() {
        // The socket is reconnected first. OrganizationChangedNotification then reaches this
        // instance's own subscription, which runs initialize.
        closeDeveloperTools()

        loggingService.info(getScopeName(), "Reloading as impersonated person")
        scope.launch {
            withContext(ioDispatcher) {
                connectSocket()
            }
            pubSubService.publish(PubSubNotification.OrganizationChangedNotification, null)
        }
    }

    override fun hourEntryCreated() {
        updateHourEntries()
    }

    internal fun reloadTimesheetAfterRecalculationDelay() {
        // Debounced: several deletions or updates in a row lead to one reload and one timesheet
        // refresh. Nothing happens without a session.
        val personId = session?.personId ?: return

        debounceTimesheetReload?.cancel()
        debounceTimesheetReload = scope.launch {
            withContext(ioDispatcher) {
                reloadTimesheetAfterRecalculationDelay(personId)
            }

            presentTimesheet()
        }
    }

    private fun updateHourEntries() {
        // Debounced like the timesheet reload; after loading, the hour list and both totals are
        // shown again.
        val personId = session?.personId ?: return

        debounceHourEntriesUpdate?.cancel()
        debounceHourEntriesUpdate = scope.launch {
            withContext(ioDispatcher) {
                updateHourEntriesDelayed(personId)
            }
            presentHourEntries()
            presentTrackedHours()
            presentPayrollHours()
        }
    }

    override fun timeEntryDeleted(timeEntryId: String) {
        // The entry stays in the list with status "Archived", changed on the existing object.
        timeEntryList = timeEntryList?.map {
            if (it.timeEntryId == timeEntryId) {
                it.status = "Archived"
            }
            it
        }
        presentTimeEntries()
        reloadTimesheetAfterRecalculationDelay()
        // Deleting the current last entry reloads the last entry without it. This uses the archive
        // debounce job, so a pending archive follow-up is cancelled.
        if (lastTimeEntry?.timeEntryId == timeEntryId) {
            pubSubService.publish(PubSubNotification.TimeEntryDeletedNotification, lastTimeEntry)
            person?.uuid?.let { personId ->
                debouncePersonArchivedTimeEntry?.cancel()
                debouncePersonArchivedTimeEntry = scope.launch {
                    reloadLastTimeEntryExcludingDeleted(personId, timeEntryId)
                }
            }
        }
        // The conflict view is disabled during the reload. finally enables it again even when the
        // person is missing or the load fails.
        if (conflictingTimeEntries.any { it.timeEntryId == timeEntryId }) {
            viewModel?.showConflictingTimeEntriesEnabled(false)
            scope.launch {
                try {
                    val personId = person?.uuid ?: return@launch
                    loadConflictingTimeEntries(personId)
                    presentConflictingTimeEntriesView()
                } finally {
                    viewModel?.showConflictingTimeEntriesEnabled(true)
                }
            }
        }
    }

    override fun timeEntryUpdated(timeEntryId: String) {
        // Set before presenting, so the updated cell is built with the highlight.
        lastUpdatedTimeEntryId = timeEntryId
        presentTimeEntries()
        // The changed times change the day's totals, as a deletion does.
        reloadTimesheetAfterRecalculationDelay()
    }

    override fun performAction(id: String) {
        when (id) {
            "SWITCH_TO_KIOSK_DIALOG_ID" -> {
                viewModel?.dismissSwitchToKioskConfirmation()
                // Only a kiosk picked or created in this flow is saved; with none pending, the
                // saved kiosk stays.
                pendingKioskId?.let { preferencesService.saveKioskId(it) }
                pendingKioskId = null
                closeSettings()
                analyticsService.logEvent("KioskModeEntered")
                switchAppModeUseCase.switchToKioskMode()
                viewModel?.openKioskScreen()
            }

            "updateTimeZoneScreenId" -> {
                viewModel?.showUpdateTimezoneDialog(false, null)
                markStartupDialogVisible(StartupDialog.TIMEZONE, false)
                // The zone name is read at confirmation time. If person or organization is
                // missing, the dialog has already closed and nothing is sent.
                val tzName = SystemTimeService.timezoneName()
                val personId = person?.uuid ?: return
                val organizationId = session?.organizationId ?: return

                // Old errors are cleared and the indicator shown before the update, which is
                // launched in the background.
                errorBag.clear()
                viewModel?.showActivityIndicator(true)
                scope.launch {
                    updatePersonTimeZone(tzName, personId, organizationId)
                }
            }

            "MIGRATION_PROMPT_DIALOG_ID" -> {
                viewModel?.dismissMigrationPrompt()
                analyticsService.logEvent("MigrationPromptAccepted")
                viewModel?.showMigrationDialog(
                    show = true,
                    delegate = this,
                    startMode = MigrationStartMode.SIGNED_IN_IMPORT,
                )
            }

            "IMPORT_CANCEL_DIALOG_ID" -> {
                viewModel?.dismissImportCancelConfirmation()
                // The literal matches IMPORT_CANCEL_DIALOG_ID. Without a session the dialog closes
                // and nothing is cancelled.
                val personId = session?.personId ?: return
                scope.launch {
                    runCancelQueuedImports(personId)
                }
            }

            else -> Unit
        }
    }

    override fun cancel(id: String) {
        when (id) {
            "SWITCH_TO_KIOSK_DIALOG_ID" -> {
                viewModel?.dismissSwitchToKioskConfirmation()
                pendingKioskId = null
            }

            "updateTimeZoneScreenId" -> {
                // Storing the current device offset keeps checkTimeZone quiet until the device
                // offset changes. The notification is published even though nothing was updated.
                preferencesService.saveDeclinedTimeZoneMinutes(SystemTimeService.deviceTimeZoneMinutes())
                viewModel?.showUpdateTimezoneDialog(false, null)
                markStartupDialogVisible(StartupDialog.TIMEZONE, false)
                pubSubService.publish(PubSubNotification.PersonTimeZoneUpdatedNotification, null)
            }

            "MIGRATION_PROMPT_DIALOG_ID" -> {
                viewModel?.dismissMigrationPrompt()
                analyticsService.logEvent("MigrationPromptDeclined")
            }

            "IMPORT_CANCEL_DIALOG_ID" -> {
                viewModel?.dismissImportCancelConfirmation()
            }

            else -> Unit
        }
    }

    // region VersionUpdateDialog

    override fun versionUpdateDialogClosed() {
        viewModel?.showVersionUpdateDialog(false, null)
        markStartupDialogVisible(StartupDialog.VERSION_UPDATE, false)
    }

    // endregion

    // region AllowTrackingDialog

    override fun allowTrackingDialogClosed() {
        viewModel?.showAllowTrackingDialog(false, null)
        markStartupDialogVisible(StartupDialog.ALLOW_TRACKING, false)
    }

    private fun presentAllowTracking() {
        // The dialog shows unless allowTracking is exactly true, so a null person or a null field
        // also shows it.
        val person = person?.allowTracking
        if (person == true) return

        markStartupDialogVisible(StartupDialog.ALLOW_TRACKING, true)
        viewModel?.showAllowTrackingDialog(true, this)
    }

    // endregion

    // region UpdateSettingsRequired

    override fun settingsUpdateRequiredCancelled() {
        viewModel?.showUpdateSettingsRequiredVisible(false, null)
        markStartupDialogVisible(StartupDialog.SETTINGS_UPDATE_REQUIRED, false)
    }

    // endregion

    // region NPS

    override fun reviewSubmitted(selectedScore: Int) {
        viewModel?.showNpsScreen(false)
        // A score above 0 opens the store prompt, with the second argument true from 8 up: 9 gives
        // true, 5 false, and 0 opens no prompt. The store prompt is marked before NPS is unmarked,
        // so the set never empties in between and the migration prompt cannot slip in.
        if (selectedScore > 0) {
            markStartupDialogVisible(StartupDialog.STORE_REVIEW, true)
            viewModel?.showStoreReviewPromptScreen(true, selectedScore >= 8, this)
        }
        markStartupDialogVisible(StartupDialog.NPS, false)
    }

    override fun reviewSkipped() {
        viewModel?.showNpsScreen(false)
        markStartupDialogVisible(StartupDialog.NPS, false)
    }

    // endregion

    // region StoreReviewPrompt

    override fun storeReviewSkipped() {
        viewModel?.showStoreReviewPromptScreen(false, false)
        markStartupDialogVisible(StartupDialog.STORE_REVIEW, false)
    }

    override fun storeReviewSelected() {
        viewModel?.showStoreReviewPromptScreen(false, false)
        markStartupDialogVisible(StartupDialog.STORE_REVIEW, false)
    }

    override fun selectHourEntry(hourEntry: HourEntry) {
        // Hour entries open the same details dialog, with the hour entry in the last slot and no
        // time entry.
        val timeEntryDetailsParametersHolder = with(hourEntry) {
            TimeEntryDetailsParametersHolder(
                null, this@TimerActionInteractor, null, true, null, hourEntry
            )
        }
        viewModel?.showTimeEntryDetailsDialogVisible(true, timeEntryDetailsParametersHolder)
    }

    override fun failedUploadsListUpdated() {
        loadFailedUploadsErrorCount()
    }

    override fun retryOfflineEntryUploads() {
        // syncData already refreshes the counts; they are loaded once more after it returns.
        scope.launch {
            viewModel?.showFailedUploadsWarningView(false)
            syncData(localToRemote = true, remoteToLocal = false)
            loadFailedUploadsErrorCount()
        }
    }

    override fun failedUploadsClosed() {
        viewModel?.showFailedUploadsListScreen(false, null)
    }

    override fun aiAssistantScreenClosed() {
        viewModel?.showAIAssistantScreen(false, null)
    }

    override fun performDestructiveAction(id: String) {
        // Uses the ActionDialogDelegate default; none of this class's dialogs has its own
        // destructive handling.
        super<ActionDialogDelegate>.performDestructiveAction(id)
    }

    override fun getKoin(): Koin = super.getKoin()

    private fun errorBagSummary(error: Error) = buildString {
        append(error.javaClass.simpleName.takeIf { it.isNotEmpty() } ?: "Error")
        error.message?.let { append("($it)") }
    }

    private suspend fun validateCurrentSubscription(organizationId: String, personId: String): Boolean {
        // Two wrapped steps: the subscription check, then loading the subscription, whose failure
        // leaves it null.
        errorBag.wrapTask {
            validateCurrentSubscriptionAction(organizationId)()
        }
        errorBag.wrapTask { LoadSubscriptionTask(this, organizationId).execute() }
        // Only a loaded, valid subscription passes. A null or invalid one runs the
        // invalid-subscription flow and returns false, so callers stop.
        if (subscription?.isValid == true) {
            return true
        }
        proceedWithInvalidSubscription(personId)
        return false
    }

    private fun showEnableNotificationsIfNeeded() {
        // Shown once, only on macOS, and only when notifications are not already allowed. The flag
        // is saved before showing, so a denial does not bring it back.
        if (!preferencesService.loadAskedNotificationsPermissionOnFirstLaunch()
            && systemService.isMac() && !nativeAPI.canShowNotifications()
        ) {
            preferencesService.saveAskedNotificationsPermissionOnFirstLaunch(true)
            markStartupDialogVisible(StartupDialog.ENABLE_NOTIFICATIONS, true)
            viewModel?.showEnableNotificationsMacDialog(true, this)
        }
    }

    private fun evaluateMigrationPromptEligibility() {
        val personId = session?.personId ?: return
        val organizationId = session?.organizationId ?: return
        // Skipped once the prompt was shown for this organization. A failed subscription check
        // inside the launch also runs proceedWithInvalidSubscription.
        if (!preferencesService.loadMigrationPromptShown(organizationId)) {
            scope.launch {
                if (validateCurrentSubscription(organizationId, personId)) {
                    // This is set inside a launched coroutine, so the flag may still be false when
                    // evaluateMigrationPromptEligibility returns. Only a fresh organization without
                    // a resumable import gets the prompt, shown at once unless a startup dialog is open.
                    evaluateMigrationPromptEligibility(personId, organizationId)
                }
            }
        }
    }

    // Resolves the entry's activity and project, loading the lists first when they are empty.
    private suspend fun expandActivityAndProjectOfTimeEntry(timeEntry: TimeEntry) {
        timeEntry.activityId?.let { activityId ->
            if (activityList.isEmpty()) {
                person?.let { loadActivities(it) }
            }
            timeEntry.activity = activityList.firstOrNull { it.activityId == activityId }
        }
        val projectId = timeEntry.projectId ?: return
        if (projectList.isEmpty()) {
            // coroutineScope waits for the loader's child coroutines, so projectList is filled
            // before it is read below.
            person?.let { coroutineScope { TimerActionInteractorLoadProjects2(this@TimerActionInteractor, it)(this) } }
        }
        timeEntry.project = projectList.firstOrNull { it.projectId == projectId }
    }

    private suspend fun reloadData() {
        // Ignore repeated reloads within five seconds of the last one.
        val currentMilliseconds = SystemTimeService.getCurrentMilliseconds()
        // Uses <=, unlike the < in reload, so a restore exactly 5 000 ms after the last one is
        // still ignored.
        if (currentMilliseconds - lastNetworkRestoredTime <= RELOAD_MILLISECONDS_DIFF) {
            return
        }
        lastNetworkRestoredTime = currentMilliseconds

        // Both mode errors are removed before syncing, so after syncData the flags reflect only
        // new failures.
        errorBag.errorList.removeAll { it is JibbleError.ConnectionError }
        errorBag.errorList.removeAll { it is JibbleError.OutageError }
        viewModel?.showOfflineModeVisible(false)
        viewModel?.showTimeEntriesVisible(true)
        syncData(localToRemote = true, remoteToLocal = true)
        session?.personId?.let { presentImportPendingBannerIfNeeded(it) }
        // If the sync brings outage back, only presentData runs; the full loadData is skipped.
        if (outageModeEnabled) {
            presentData()
            return
        }
        loadData()
    }

    /** Replaces the matching entry and keeps the list ordered by local time. */
    private fun updateTimeEntryList(timeEntry: TimeEntry) {
        // Re-sorted with TimeEntryComparator, because the update may have moved the entry's time.
        timeEntryList = timeEntryList
            ?.map { if (it.timeEntryId == timeEntry.timeEntryId) timeEntry else it }
            ?.sortedWith(TimeEntryComparator(this))
        loadDisplayedTimeZone()
        presentTimeEntries()
    }

    /** Replaces the matching entry without changing the list order. */
    private fun updateStatusInTimeEntryList(timeEntry: TimeEntry) {
        timeEntryList = timeEntryList
            ?.map { if (it.timeEntryId == timeEntry.timeEntryId) timeEntry else it }
        loadDisplayedTimeZone()
        presentTimeEntries()
    }

    internal suspend fun reloadLastTimeEntryExcludingDeleted(personId: String, deletedTimeEntryId: String) {
        // The server's latest entry, with retries (reloadLastTimeEntryFromServer, the extension).
        errorBag.wrapTask { reloadLastTimeEntryFromServer(personId, deletedTimeEntryId) }
        // Whatever lastTimeEntry holds after the reload is published, then the day's data reloads.
        lastTimeEntry?.let {
            pubSubService.publish(PubSubNotification.LastTimeEntryUpdatedNotification, it)
        }
        reloadDataOnTimeEntryUpdate()
    }

    internal suspend fun loadConflictingTimeEntries(personId: String) {
        // Set before loading, so a banner the user closed reappears with the new result.
        shouldShowConflictingTimeEntries = true
        withContext(ioDispatcher) {
            ConflictingTimeEntriesLoader(this@TimerActionInteractor, personId)()
        }
    }

    internal suspend fun loadLastTimeEntry(personId: String) {
        withContext(ioDispatcher) {
            TimerActionInteractorLoadLastTimeEntry2(this@TimerActionInteractor, personId)(this)
        }
        // Runs after the IO load returns, so the view reads the fresh last entry.
        presentLastTimeEntry()
    }

    internal suspend fun loadHourEntryList(personId: String) {
        withContext(ioDispatcher) {
            TimerActionInteractorLoadHourEntryList2(this@TimerActionInteractor, personId)(this)
        }
    }

    internal suspend fun loadTimeEntryList(personId: String) {
        withContext(ioDispatcher) {
            LoadTimeEntryListLaunch(this@TimerActionInteractor, personId).execute()
        }
    }

    internal suspend fun loadTimesheet(personId: String) {
        withContext(ioDispatcher) {
            LoadTimesheetLaunch(this@TimerActionInteractor, personId).execute()
        }
    }

    /** Stops any running timer and starts a new one on the IO dispatcher. */
    private fun startTimer() {
        // Stopping first keeps at most one ticking job.
        timerJob?.let { TimerService.stopTimer(it) }
        // Re-shows the totals once a second until cancelled (presentTimesheetEverySecond, the extension).
        timerJob = timerScope.launch(ioDispatcher) { presentTimesheetEverySecond() }
    }

    internal fun presentError() {
        // Checks in order: session error, then an error without a message, then connection or
        // outage message. The bag is cleared afterwards, which also turns off both mode flags.
        if (errorBag.errorList.any { it is JibbleError.NoSessionError }) {
            loginAgain("presentError: ${errorBagSummary()}")
        } else if (errorBag.hasErrorWithoutMessage()) {
            viewModel?.showUnexpectedError()
        } else if (errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError }) {
            errorBag.firstMessage()?.let { viewModel?.showMessage(it) }
        }
        errorBag.clear()
    }

    /** Shifts the entry's time into its own offset, or the settings time zone when it has none. */
    internal fun calculateLocalDateTime(timeEntry: TimeEntry): DateTime? {
        // Returns null when the entry has no time. For example, 10:00 tagged +60 min with an entry
        // offset of +120 gives a difference of 60, so the result is 11:00 tagged +120.
        var time = timeEntry.timeDate ?: return null
        val offset = timeEntry.offset ?: TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60)
        if (time.timezoneMinutes != offset.getTotalMinutes()) {
            val difference = offset.getTotalMinutes() - time.timezoneMinutes
            time = systemTimeService.add(time, TimeSpan(minute = difference))
            time.timezoneMinutes = time.timezoneMinutes + difference
        }
        return time
    }

    private suspend fun showImportPendingBanner(personId: String) {
        val pending = withContext(ioDispatcher) {
            importDataUseCase.hasResumableImports(personId)
        }
        // The banner is only shown for a resumable import while no import is running.
        val show = pending && importDataUseCase.isImportRunning().not()
        viewModel?.showImportPendingBannerVisible(show)
    }

    private suspend fun waitRoundingInfoPopup() {
        // How long the rounding info popup stays visible.
        delay(5000L)
    }

    private suspend fun syncInvalidSubscription(personId: String) {
        syncDataUseCase.syncRemoteToLocalStorageInvalidSubscription(personId = personId)
    }

    private suspend fun reloadLanguageData() {
        loadData()
    }

    private suspend fun reloadConnection() {
        try {
            // A healthy connection is reported to the repository and the screen runs initialize
            // again; an unhealthy one only hides the indicator.
            val isConnected = networkService.checkConnectionHealth()
            if (isConnected) {
                timeEntryRepository.detectedConnection()
                initialize()
            }
            viewModel?.showActivityIndicator(false)
            isReloading = false
        } catch (error: Error) {
            viewModel?.showActivityIndicator(false)
            isReloading = false
            errorBag.addError(error)
        } finally {
            viewModel?.showActivityIndicator(false)
            isReloading = false
        }
    }

    private suspend fun loadTimesheetOnUpdate(personId: String) {
        loadTimesheet(personId)
    }

    private suspend fun loadHourEntryListOnUpdate(personId: String) {
        loadHourEntryList(personId)
    }

    companion object {
        /**
         * Throttle window shared by reload and reloadData.
         */
        private const val RELOAD_MILLISECONDS_DIFF = 5000L
        private const val IMPORT_CANCEL_DIALOG_ID = "IMPORT_CANCEL_DIALOG_ID"
        /**
         * Reconnect schedule for waking from sleep: 72 checks, 11 fast retries of 5 s, then slow
         * retries of 60 s.
         */
        private const val RESUME_RECONNECT_MAX_ATTEMPTS = 72
        private const val RESUME_RECONNECT_FAST_DELAY_MILLIS = 5000L
        private const val RESUME_RECONNECT_SLOW_DELAY_MILLIS = 60000L
        private const val RESUME_RECONNECT_FAST_ATTEMPTS = 11
        /**
         * 30 minutes (1 800 000 ms) within which a second wake skips the full reload.
         */
        private const val WAKE_RELOAD_DEBOUNCE_MILLIS = 30 * 60 * 1000L
        private fun getContainedTimeZones(timeEntries: List<TimeEntry>): Map<String, Int> {
            // Entries without an offset are skipped. The map counts entries per zone string, for
            // example three at +2 h and one at +3 h.
            return timeEntries
                .mapNotNull { timeEntry -> timeEntry.offset?.convertOffsetToTimeZone() }
                .groupingBy { it }
                .eachCount()
        }
    }
}
