package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimesheetDay
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.aiassistant.AIAssistantDelegate
import io.jibble.desktopclient.logic.allowtracking.AllowTrackingDialogDelegate
import io.jibble.desktopclient.logic.createkiosk.CreateKioskDelegate
import io.jibble.desktopclient.logic.datepicker.JDatePickerDelegate
import io.jibble.desktopclient.logic.developertools.DeveloperToolsDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.faileduploadslist.FailedUploadsListDelegate
import io.jibble.desktopclient.logic.hourentry.HourEntryCellDelegate
import io.jibble.desktopclient.logic.kioskselection.KioskSelectionDelegate
import io.jibble.desktopclient.logic.lasttimeentry.LastTimeEntryDelegate
import io.jibble.desktopclient.logic.migration.MigrationDelegate
import io.jibble.desktopclient.logic.nps.NpsDelegate
import io.jibble.desktopclient.logic.settings.SettingsDelegate
import io.jibble.desktopclient.logic.settingsupdaterequiredsleepandlock.SettingsUpdateRequiredSleepAndLockDelegate
import io.jibble.desktopclient.logic.storereviewprompt.StoreReviewPromptDelegate
import io.jibble.desktopclient.logic.timeentry.TimeEntryCellDelegate
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsEditDeleteDelegate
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
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName

/**
 * Interactor for the timer-action screen. It implements many delegate interfaces, and init
 * registers this one instance with the pub/sub service and several repositories, so all those
 * callbacks land on the same state. The primary constructor is private, so outside callers must
 * use the secondary one, which fixes the dispatchers to Dispatchers.IO and Dispatchers.Main.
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

    // Nullable. Code that reports to the view must tolerate no view model being attached.
    var viewModel: TimerActionContract? = null
    internal val errorBag = ErrorBag()
    // Derived on every read by scanning errorBag, so it follows whatever errors the bag holds at
    // that moment. It can be true at the same time as offlineModeEnabled.
    internal val outageModeEnabled
        get() = errorBag.errorList.any { it is JibbleError.OutageError }
    private val offlineModeEnabled
        get() = errorBag.errorList.any { it is JibbleError.ConnectionError }
    // Each scope has its own SupervisorJob, so one failing child does not cancel its siblings.
    // Uncaught exceptions go to the handler built with errorBag. Cancelling timerScope leaves the
    // jobs in scope running, and the reverse also holds.
    internal val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    private val timerScope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    private var timerJob: Job? = null
    internal var person: Person? = null
    private var policies: Policies? = null
    internal var timesheetDay: TimesheetDay? = null
    internal var timesheetReloadTimestamp: DateTime? = null
    internal var lastTimeEntry: TimeEntry? = null
    // Null means no list has been assigned yet, which is different from an empty list. breaks,
    // projectList and activityList start empty instead and are never null.
    internal var timeEntryList: List<TimeEntry>? = null
    internal var hourEntryList: List<HourEntry>? = null
    private var breaks: List<Break> = listOf()
    internal var session: Session? = null
    // Starts empty and mutable. shouldShowConflictingTimeEntries starts true.
    internal var conflictingTimeEntries: MutableList<TimeEntry> = ArrayList()
    internal var shouldShowConflictingTimeEntries = true
    /**
     * Whether the AI assistant feature is allowed.
     */
    internal var aiAssistantAllowed = false
    // Reads dateTimeFormatService, which is a primary-constructor property and is therefore
    // already set when this initializer runs.
    internal var selectedDate: DateTime = dateTimeFormatService.currentSettingsTime()
    private var displayedTimeZone: String? = null
    internal var versionUpdateAvailable: Boolean = false
    internal var subscription: Subscription? = null
    // Null until the first reload timestamp is stored.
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
    internal var projectList: List<Project> = listOf()
    internal var activityList: List<Activity> = listOf()
    // Per-event-type debouncers.
    private var debounceClockActionPerformed: Job? = null
    // Each of these holds the pending job for one event type, and null means none is pending.
    // Keeping them separate means a burst of one event type does not touch the job waiting for
    // another.
    private var debouncePersonAddedTimeEntry: Job? = null
    private var debouncePersonUpdatedTimeEntry: Job? = null
    private var debouncePersonArchivedTimeEntry: Job? = null
    private var debounceHourEntriesUpdate: Job? = null
    private var debounceTimesheetReload: Job? = null
    // Records that a conflicting-entries reload was asked for but has not yet run.
    internal var isConflictingEntriesReloadPending: Boolean = false
    private var debounceOrganizationChangedSettings: Job? = null
    private var lastUpdatedTimeEntryId: String? = null
    private var roundingInfoPopupJob: Job? = null
    // Has exactly three entries, so appHeightCycleIndex must stay within 0..2 when it indexes this
    // list.
    private val appHeightCycle = listOf(AppDimension.minAppHeight(false), 435, 800)
    private var appHeightCycleIndex = 0
    // Holds a kiosk id that has not been applied yet. Null means there is nothing pending.
    private var pendingKioskId: String? = null
    private var kioskSelectorShown = false
    /** Startup dialogs currently visible. */
    private val visibleStartupDialogs: MutableSet<StartupDialog> = mutableSetOf()
    // Set when the migration prompt still has to be shown.
    internal var migrationPromptPending: Boolean = false

    // Keep this block below the property declarations. Kotlin runs initializers in textual order,
    // and subscribing hands this to other objects before construction finishes, so every field a
    // callback reads must already be initialized here.
    init {
        // Registered before the tray actions below. Each subscription passes this, so the
        // PubSubDelegate implementation receives every listed notification.
        pubSubService.subscribe(PubSubNotification.NoSessionInBackgroundError, this)
        pubSubService.subscribe(PubSubNotification.OrganizationChangedNotification, this)
        pubSubService.subscribe(PubSubNotification.AttemptToRestoreAfterOutageMode, this)
        pubSubService.subscribe(PubSubNotification.SystemResumedNotification, this)
        // Tray menu actions
        pubSubService.subscribe(PubSubNotification.TrayCheckForUpdates, this)
        pubSubService.subscribe(PubSubNotification.TrayOpenSettings, this)
        pubSubService.subscribe(PubSubNotification.TraySignOut, this)
        // Lets this interactor react when the import queue has been fully processed.
        pubSubService.subscribe(PubSubNotification.ImportQueueDrained, this)

        // Uses the Koin scope name of this component as the log tag.
        loggingService.info(getScopeName(), "Show TimerAction")
        // this is passed as the network-change listener, through the NetworkService base, to each
        // repository that supports it.
        timeEntryRepository.subscribeToNetworkChanges(this)
        personRepository.subscribeToNetworkChanges(this)
        screenshotRepository.subscribeToNetworkChanges(this)
        permissionsRepository.subscribeToNetworkChanges(this)
        // Routes personal time-entry events and organization-changed events to the delegate
        // implementations on this class.
        timeEntryRepository.subscribePersonalTimeEntryEvent(this)
        personRepository.subscribeOrganizationChangedEvents(this)
        subscriptionRepository.subscribeToNetworkChanges(this)
    }
}
