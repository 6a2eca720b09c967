package io.jibble.desktopclient.logic.lasttimeentry

import dev.icerock.moko.resources.ImageResource
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryDetailsParametersHolder
import io.jibble.desktopclient.domain.TimeEntrySource
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.ui.ActionDialogUI
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.extension.allowedToAddToTimesheet
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.generic.WindowViewModel
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsCreateDelegate
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.GeofenceRepository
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
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.TimerService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.socket.eventdelegates.PersonalTimeEntryDelegate
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.AutoClockOutUseCase
import io.jibble.desktopclient.usecase.CaptureScreenshotUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.powerlistener.PowerListenerDelegate
import io.jibble.desktopclient.usecase.powerlistener.PowerListenerUseCase
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.toByteArray
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.supervisorScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName
import org.koin.core.parameter.parametersOf
import sun.misc.Signal
import sun.misc.SignalHandler

@Suppress("TooManyFunctions")
class LastTimeEntryInteractor private constructor(
    internal val syncDataUseCase: SyncDataUseCase,
    internal val captureScreenshotUseCase: CaptureScreenshotUseCase,
    internal val setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
    internal val powerListenerUseCase: PowerListenerUseCase,
    internal val trackTimeReminderUseCase: TrackTimeReminderUseCase,
    internal val permissionRepository: PermissionsRepository,
    internal val personRepository: PersonRepository,
    internal val userRepository: UserRepository,
    internal val timeEntryRepository: TimeEntryRepository,
    internal val breakRepository: BreakRepository,
    internal val subscriptionRepository: SubscriptionRepository,
    internal val systemTimeService: SystemTimeService,
    internal val dateTimeFormatService: DateTimeFormatService,
    internal val timerService: TimerService,
    internal val devicePreferencesService: DevicePreferencesService,
    internal val systemService: SystemService,
    internal val deviceService: DeviceService,
    internal val loggingService: LoggingService,
    internal val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    internal val nativeAPI: NativeAPIInterface,
    internal val pubSubService: PubSubServiceContract,
    internal val activityRepository: ActivityRepository,
    internal val projectRepository: ProjectRepository,
    internal val geofenceRepository: GeofenceRepository,
    internal val autoClockOutUseCase: AutoClockOutUseCase,
    internal val delegate: LastTimeEntryDelegate,
    internal val ioDispatcher: CoroutineDispatcher,
    internal val mainDispatcher: CoroutineDispatcher,
) : NetworkService(),
    PubSubDelegate,
    ActionDialogDelegate,
    DeviceSettingsDelegate,
    EnableScreenshotsDelegate,
    TimeEntryDetailsCreateDelegate,
    OrganizationChangedDelegate,
    PersonalTimeEntryDelegate,
    PowerListenerDelegate,
    KoinComponent {
    internal val errorBag = ErrorBag()
    // Exceptions from any child of this scope go into errorBag, and the SupervisorJob keeps one
    // failed child from cancelling the others.
    internal val scope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    // The ticker has its own scope so it can be stopped and restarted (reset, kiosk mode) without
    // touching the data-loading coroutines.
    internal val timerScope = CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    internal var timerJob: Job? = null
    internal var selectedTimerAction: Int? = null
    internal var expandedAction = false
    internal var breaks: List<Break>? = null
    internal var projectList: List<Project> = emptyList()
    internal var activityList: List<Activity> = emptyList()
    internal var locationList: List<Location> = emptyList()
    internal var note: String = ""
    internal var lastTimeEntry: TimeEntry? = null
    internal var person: Person? = null
    internal var policies: Policies? = null
    internal var permissions: Permissions? = null
    internal var subscription: Subscription? = null
    internal var reminders: DateTime? = null
    internal var clockOutOnScreenshotsDeniedInProgress: Boolean = false
    internal var screenshotsRecordingPaused = false
    internal var notEnoughStorageWhileClockedIn: Boolean = false
    internal var lastClockInTimeEntry: TimeEntry? = null
    internal var selectedActivity: Activity? = null
    internal var selectedProject: Project? = null
    internal var selectedLocation: Location? = null
    var viewModel: LastTimeEntryContract? = null
    internal var firstLaunch: Boolean = true
    internal var observeLastTimeEntryJob: Job? = null
    internal var autoClockInAttemptedFromCollector = false
    internal var debouncePersonUpdatedTimeEntry: Job? = null
    internal var debouncePersonArchivedTimeEntry: Job? = null
    internal var debounceOrganizationChangedSettings: Job? = null
    // Each image is converted to bytes once and then reused on every one-second tick;
    // computeIfAbsent keeps concurrent callers from converting the same image twice.
    internal val menuBarImageCache = ConcurrentHashMap<ImageResource, ByteArray>()

    @Suppress("LongParameterList")
    constructor(
        syncDataUseCase: SyncDataUseCase,
        captureScreenshotUseCase: CaptureScreenshotUseCase,
        setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
        powerListenerUseCase: PowerListenerUseCase,
        trackTimeReminderUseCase: TrackTimeReminderUseCase,
        permissionRepository: PermissionsRepository,
        personRepository: PersonRepository,
        userRepository: UserRepository,
        timeEntryRepository: TimeEntryRepository,
        breakRepository: BreakRepository,
        subscriptionRepository: SubscriptionRepository,
        systemTimeService: SystemTimeService,
        dateTimeFormatService: DateTimeFormatService,
        timerService: TimerService,
        devicePreferencesService: DevicePreferencesService,
        systemService: SystemService,
        deviceService: DeviceService,
        loggingService: LoggingService,
        coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
        nativeAPI: NativeAPIInterface,
        pubSubService: PubSubServiceContract,
        activityRepository: ActivityRepository,
        projectRepository: ProjectRepository,
        geofenceRepository: GeofenceRepository,
        autoClockOutUseCase: AutoClockOutUseCase,
        delegate: LastTimeEntryDelegate,
    ) : this(
        syncDataUseCase,
        captureScreenshotUseCase,
        setTimeEntryMetadataUseCase,
        powerListenerUseCase,
        trackTimeReminderUseCase,
        permissionRepository,
        personRepository,
        userRepository,
        timeEntryRepository,
        breakRepository,
        subscriptionRepository,
        systemTimeService,
        dateTimeFormatService,
        timerService,
        devicePreferencesService,
        systemService,
        deviceService,
        loggingService,
        coroutineExceptionHandlerProvider,
        nativeAPI,
        pubSubService,
        activityRepository,
        projectRepository,
        geofenceRepository,
        autoClockOutUseCase,
        delegate,
        Dispatchers.IO,
        Dispatchers.Main,
    )

    // Offline and outage state are not stored separately; they exist only while a matching error
    // sits in errorBag. Clearing or trimming the bag changes these flags.
    internal val offlineModeEnabled: Boolean
        get() = errorBag.errorList.any { it is JibbleError.ConnectionError }

    internal val inOutageMode: Boolean
        get() = errorBag.errorList.any { it is JibbleError.OutageError }

    // False when the last entry or the policies are not loaded. It also turns false as soon as
    // recording is paused or storage ran low while clocked in.
    internal val screenMonitored: Boolean
        get() {
            val lastTimeEntry = lastTimeEntry ?: return false
            val policies = policies ?: return false
            return !notEnoughStorageWhileClockedIn && !screenshotsRecordingPaused && policies.screenshotRequired && (lastTimeEntry.isClockIn() || lastTimeEntry.isChangeActivity() || lastTimeEntry.isEndBreak())
        }

    // The ticker starts here, before loadData, so the first ticks run with a null lastTimeEntry
    // and show the empty state.
    init {
        pubSubService.subscribe(PubSubNotification.TimeEntryDeletedNotification, this)
        pubSubService.subscribe(PubSubNotification.OrganizationChangedNotification, this)
        pubSubService.subscribe(PubSubNotification.PersonTimeZoneUpdatedNotification, this)
        pubSubService.subscribe(PubSubNotification.AttemptToRestoreAfterOutageMode, this)
        pubSubService.subscribe(PubSubNotification.ResetUserData, this)
        pubSubService.subscribe(PubSubNotification.TrayClockAction, this)
        pubSubService.subscribe(PubSubNotification.TrayAddTimeEntry, this)
        pubSubService.subscribe(PubSubNotification.ChangeAppMode, this)
        timeEntryRepository.subscribeToNetworkChanges(this)
        timeEntryRepository.subscribePersonalTimeEntryEvent(this)
        personRepository.subscribeOrganizationChangedEvents(this)
        subscriptionRepository.subscribeToNetworkChanges(this)
        startTimer()
        powerListenerUseCase.initializePowerListener(this)

        // Signal.handle replaces any handler already installed for TERM and INT. These handlers
        // only report the shutdown to the power listener.
        if (systemService.isMac()) {
            Signal.handle(
                Signal("TERM"),
                object : SignalHandler {
                    override fun handle(sig: Signal?) {
                        powerListenerUseCase.appShutdownDetected()
                    }
                },
            )
            Signal.handle(
                Signal("INT"),
                object : SignalHandler {
                    override fun handle(sig: Signal?) {
                        powerListenerUseCase.appShutdownDetected()
                    }
                },
            )
        }
    }

    fun appShutdownDetected() {
        powerListenerUseCase.appShutdownDetected()
    }

    fun addTimeEntry() {
        // Guards against opening a second details dialog while one is already expanded.
        if (expandedAction) return
        expandedAction = true
        val timeEntryDetailsParametersHolder = TimeEntryDetailsParametersHolder(this, null, 1, true)
        viewModel?.showTimeEntryDetailsDialogVisible(expandedAction, timeEntryDetailsParametersHolder)
    }

    fun loadData() {
        scope.launch {
            supervisorScope {
                // Returning here leaves only the supervisorScope block. The steps below still run,
                // and the ones that need a person stop early when it is null.
                val personId = userRepository.getSession()?.personId ?: return@supervisorScope
                // Must run first: loadProjects and loadActivities return early while person is
                // null.
                loadPersonAndPolicies(personId)
                loadProjects()
                loadActivities()
            }

            observeLastTimeEntry()

            withContext(mainDispatcher) {
                presentData()
            }

            logDetectedOS()

            // Locations load last. An auto clock-in started by the first collected entry can
            // therefore find locationList empty and take no location from the last clock-in.
            withContext(ioDispatcher) {
                loadLocations()
            }
        }
    }

    fun clockAction(action: Int) {
        handleClockAction(action, TimeEntrySource.MANUAL)
    }

    internal fun handleClockAction(
        action: Int,
        source: TimeEntrySource,
    ) {
        scope.launch {
            loggingService.info(getScopeName(), "Clock action (source=$source)")
            // Only action 1 with screenshots required is checked, against a 100 MB threshold. A
            // tray request first asks for the window because the dialog needs it.
            if (hasInsufficientDiskSpaceForClockIn(action)) {
                loggingService.info(getScopeName(), "Not enough disk space")
                if (source == TimeEntrySource.TRAY) {
                    pubSubService.publish(PubSubNotification.TrayActionRequiresWindow, null)
                }
                showNotEnoughDiskSpaceBeforeClockIn()
                return@launch
            }

            if (action == TimeEntry.START_BREAK) {
                loggingService.info(getScopeName(), "Load breaks")
                loadBreaks()

                // Breaks stay null when no person is loaded or the repository returned null. The
                // action is dropped and the view is refreshed as it was.
                if (breaks == null) {
                    loggingService.info(getScopeName(), "Breaks are null")
                    presentData()
                    return@launch
                }
            }

            if (source == TimeEntrySource.TRAY) {
                resolveTrayClockAction(action)
            } else {
                resolveWindowClockAction(action)
            }
        }
    }

    internal fun resolveTrayClockAction(action: Int) {
        // If permission is missing, the user has to act in the window, so the tray action turns
        // into an expanded dialog.
        if (!validateRecordScreenPermission(action)) {
            showWindowAndExpand(action)
            return
        }

        when (action) {
            1, 4 -> {
                val uuid = person?.uuid ?: return
                loadDefaultTimeEntryValues(uuid)
            }
        }

        val requiresWindow =
            when (action) {
                1, 4 -> {
                    // && binds tighter than ||, so this is true when a required activity is
                    // missing or a required project is missing.
                    policies?.activityRequired == true && selectedActivity == null ||
                        policies?.projectRequired == true && selectedProject == null
                }
                // A non-empty break list means a break has to be picked in the window. An empty
                // list lets the break start directly from the tray.
                3 -> breaks?.isNotEmpty() == true
                else -> false
            }

        if (requiresWindow) {
            showWindowAndExpand(action)
        } else {
            createTimeEntry(action, TimeEntrySource.TRAY, null)
        }
    }

    internal fun showWindowAndExpand(action: Int) {
        pubSubService.publish(PubSubNotification.TrayActionRequiresWindow, null)
        expandTimeEntry(action)
    }

    fun closeDeviceSettings() {
        if (devicePreferencesService.loadAutoClockInWhenAppLaunchesEnabled()) {
            // validateAutoClockIn is not pure: when it fails it opens the set-default dialog.
            // clockInAutomatically closes that dialog again once the reloaded defaults pass.
            if (lastTimeEntry?.isClockOut() == true && !validateAutoClockIn()) {
                val uuid = person?.uuid ?: return
                loadDefaultTimeEntryValues(uuid)
                // Re-arms the once-only guard in clockInAutomaticallyIfNeeded so the retry can
                // run.
                firstLaunch = true
                clockInAutomaticallyIfNeeded()
            }
        }
        viewModel?.showDeviceSettingsScreen(WindowViewModel(false, null))
    }

    fun cancelExpand() {
        expandedAction = false
        selectedTimerAction = null
        viewModel?.showTimeEntryDetailsDialogVisible(expandedAction)
    }

    fun closeEnableScreenshots(): LastTimeEntryContract? {
        val viewModel = viewModel ?: return null
        viewModel.showEnableScreenshotsMacDialog(false, this)
        viewModel.showEnableScreenshotsWindowsDialog(false, this)
        return viewModel
    }

    internal fun startTimer() {
        // Stops any previous ticker first, so a restart from ChangeAppMode never leaves two
        // tickers updating the UI.
        timerService.stopTimer(timerJob)

        timerJob =
            timerScope.launch(ioDispatcher) {
                // Ticks every 1000 ms on the IO dispatcher. All state reads and UI work switch to
                // the main dispatcher.
                timerService.startTimer(1000L).collect {
                    withContext(mainDispatcher) {
                        // Captured once so the permission check and the menu bar text use the same
                        // entry, even if presentLastTimeEntry runs in between.
                        val entry = lastTimeEntry
                        // screenshotsRecordingPaused is set before the dialog opens, so a revoked
                        // permission shows the dialog once, not on every tick.
                        if (entry?.isClockIn() == true && !screenshotsRecordingPaused && !validateRecordScreenPermission(1)) {
                            screenshotsRecordingPaused = true
                            showClockInAgainToRecordScreenshots()
                        }
                        if (screenMonitored && systemService.getAvailableDiskSpaceInMbs() < 100L) {
                            // Setting this flag makes screenMonitored false, so later ticks do not
                            // reopen the dialog.
                            notEnoughStorageWhileClockedIn = true
                            showNotEnoughAvailableSpaceAlreadyClockedIn()
                        }
                        presentLastTimeEntry()
                        formatTimerText(entry)?.let { updateMenuBarTimer(entry, it) }
                        person?.let { trackTimeReminderUseCase.checkTimeAndRemind(it, entry) }
                    }
                }
            }
    }

    internal fun presentLastTimeEntry() {
        val timeEntry = lastTimeEntry ?: run {
            viewModel?.showLoadingLastTimeEntryIndicatorVisible(false)
            viewModel?.showNoTimeEntry(true)
            viewModel?.showTimer("")
            // With no last entry, the buttons are worked out from a new TimeEntry with action 0,
            // not from the null branch of presentActionsVisibility.
            presentActionsVisibility(TimeEntry(person = person, action = TimeEntry.CLOCK_OUT))
            viewModel?.showActivityView(false)
            viewModel?.showProjectView(false)
            viewModel?.showTimeEntryProjectName(null)
            viewModel?.showClockOutText(false)
            viewModel?.showScreenshotIndicatorVisible(false)
            pubSubService.publish(PubSubNotification.TrayTimerUpdated, null)
            if (deviceService.isMac()) {
                nativeAPI.setMenuBarTimerTitle("", menuBarImageData(R.images.ic_menubar_out_template))
            }
            return
        }
        viewModel?.showLoadingLastTimeEntryIndicatorVisible(false)
        viewModel?.showNoTimeEntry(false)

        when {
            timeEntry.isClockIn() || timeEntry.isEndBreak() -> {
                timeEntry.timeDate?.let { dateTime ->
                    val timerText = dateTimeFormatService.formatTimerTimeSpan(dateTime)
                    viewModel?.showTimer(timerText)
                    pubSubService.publish(PubSubNotification.TrayTimerUpdated, timerText)
                }
            }

            timeEntry.isClockOut() -> {
                timeEntry.timeDate?.let { dateTime ->
                    var clockOutTime = dateTime
                    // Shifts the clock-out time only when the entry's offset differs from the
                    // settings zone. Example: timezoneMinutes 120 adds TimeSpan(7200).
                    if (dateTime.timezoneMinutes != dateTimeFormatService.settingsTimeZoneMinutes()) {
                        clockOutTime = systemTimeService.add(dateTime, TimeSpan(dateTime.timezoneMinutes * 60))
                    }
                    val clockOutText =
                        "${dateTimeFormatService.formatTime(clockOutTime)} " +
                            dateTimeFormatService.formatRelativeMonthDayInLowercase(clockOutTime)
                    viewModel?.showClockOutDateTime(clockOutText)
                } ?: viewModel?.showClockOutDateTime("")
                pubSubService.publish(PubSubNotification.TrayTimerUpdated, null)
                if (deviceService.isMac()) {
                    nativeAPI.setMenuBarTimerTitle("", menuBarImageData(R.images.ic_menubar_out_template))
                }
            }

            timeEntry.isStartBreak() -> {
                timeEntry.timeDate?.let { breakStart ->
                    val breakStartSettings = dateTimeFormatService.toSettingsTimeZone(breakStart)
                    val currentTime = dateTimeFormatService.currentSettingsTime()
                    val timerText =
                        DateTimeFormatService.formatTimerTimeSpan(
                            systemTimeService.subtract(breakStartSettings, currentTime),
                        )
                    viewModel?.showTimer(timerText)
                    pubSubService.publish(PubSubNotification.TrayTimerUpdated, timerText)
                }
            }
        }

        lastTimeEntry.let { entry ->
            viewModel?.apply {
                val activity = entry?.activity
                // An activity that is present but empty leaves the activity view as it is. The
                // view is hidden only when there is no entry or no activity.
                if (entry != null && activity != null) {
                    if (!activity.name.isEmpty()) {
                        showActivityView(entry.isClockIn())
                        showTimeEntryActivity(with(ActivityViewModel) { activity.toActivityViewModel() })
                    }
                } else {
                    showActivityView(false)
                }
            }
        }
        lastTimeEntry?.project?.name.let { projectName ->
            viewModel?.let {
                if (projectName != null) {
                    it.showTimeEntryProjectName(projectName)
                    it.showProjectView(true)
                } else {
                    it.showProjectView(false)
                }
            }
        }

        presentScreenshotsActive()
        presentActionsVisibility(timeEntry)
        presentScreenshotsActive()
    }

    internal fun loadActivityFromLastClockIn() = lastClockInTimeEntry?.activity

    internal fun loadProjectFromLastClockIn(): Project? {
        // A project is used as a fallback only when the subscription allows projects.
        return if (subscription?.isProjectAllowed() == true) {
            lastClockInTimeEntry?.project
        } else null
    }

    internal fun loadLocationFromLastTimeEntry(): Location? {
        // Returns null when no clock-in has been seen yet or the locations are not loaded yet.
        return locationList.firstOrNull { it.id == lastClockInTimeEntry?.locationId }
    }

    internal fun presentScreenshotsActive() {
        lastTimeEntry?.let {
            if (!validateRecordScreenPermission(it.action)) {
                viewModel?.showScreenshotIndicatorVisible(false)
                return
            }
            viewModel?.showScreenshotIndicatorVisible(screenMonitored)
        } ?: viewModel?.showScreenshotIndicatorVisible(false)
    }

    internal fun presentActionsVisibility(timeEntry: TimeEntry?) = viewModel?.apply {
        if (timeEntry != null) {
            showTimeLabel(timeEntry.isBreak() || timeEntry.isClockIn())
            showClockOutText(timeEntry.isClockOut())
            // Change activity and start break are hidden while offline or in an outage.
            // validateAction also refuses breaks in that state.
            showChangeActivityIcon((timeEntry.isClockIn() || timeEntry.isEndBreak()) && !offlineModeEnabled && !inOutageMode)
            showClockInIcon(timeEntry.isClockOut())
            showClockOutIcon(timeEntry.isClockIn() || timeEntry.isEndBreak())
            showStartBreakIcon((timeEntry.isClockIn() || timeEntry.isEndBreak()) && !offlineModeEnabled && !inOutageMode)
            showEndBreakIcon(timeEntry.isStartBreak())
        } else {
            showTimeLabel(false)
            showClockOutText(false)
            showChangeActivityIcon(false)
            showClockInIcon(true)
            showClockOutIcon(false)
            showStartBreakIcon(false)
            showEndBreakIcon(false)
        }
    }

    internal fun expandTimeEntry(action: Int) {
        expandedAction = true

        val timeEntryDetailsParametersHolder = TimeEntryDetailsParametersHolder(this, null, action, false)
        loggingService.info(getScopeName(), "Show time entry details")
        viewModel?.showTimeEntryDetailsDialogVisible(expandedAction, timeEntryDetailsParametersHolder)
    }

    internal fun presentErrors() {
        // If no session error we ignore all other errors.
        if (errorBag.errorList.any { it is JibbleError.NoSessionError }) {
            return
        }

        // After the errors are shown, the bag is cut down to connection and outage errors, because
        // offlineModeEnabled and inOutageMode depend on them. Other errors are neither shown nor
        // removed here unless one of these is present.
        val connectionOrOutageErrors = errorBag.errorList.any { it is JibbleError.ConnectionError || it is JibbleError.OutageError }
        if (connectionOrOutageErrors) {
            viewModel?.presentError(errorBag)
            val connectionAndOutageErrors =
                errorBag.errorList.filterIsInstance<JibbleError.ConnectionError>() +
                    errorBag.errorList.filterIsInstance<JibbleError.OutageError>()
            errorBag.errorList = connectionAndOutageErrors.toMutableList()
        }
    }

    internal fun validateRecordScreenPermission(action: Int): Boolean {
        // With no policies loaded every action fails, including 0 and 3.
        val policies = policies ?: return false
        // Actions 0 and 3 always pass. The check below applies only when policies require
        // screenshots.
        if (action in listOf(TimeEntry.CLOCK_OUT, TimeEntry.START_BREAK)) return true
        // On Windows the app's own screenshots setting decides; on Mac the OS screen-recording
        // permission does. Any other OS passes.
        if (deviceService.isWindows()) {
            val desktopAppScreenshotsEnabled = devicePreferencesService.loadScreenshotsEnabled()
            if (policies.screenshotRequired && !desktopAppScreenshotsEnabled) {
                return false
            }
            return true
        } else if (deviceService.isMac()) {
            val recordScreenPermissionGiven = nativeAPI.canRecordScreen()
            if (policies.screenshotRequired && !recordScreenPermissionGiven) {
                return false
            }
            return true
        }

        return true
    }

    internal fun showScreenRecordingBlocker(show: Boolean): LastTimeEntryContract? {
        val viewModel = viewModel ?: return null
        if (deviceService.isMac()) {
            viewModel.showEnableScreenshotsMacDialog(show, this)
        } else {
            viewModel.showEnableScreenshotsWindowsDialog(show, this)
        }
        return viewModel
    }

    internal fun clockInAutomaticallyIfNeeded() {
        // Kiosk mode is checked before the once-only guard, so firstLaunch stays set while kiosk
        // mode is on.
        if (devicePreferencesService.loadKioskModeEnabled()) {
            // no automatic clock-in in kiosk mode
            return
        }
        if (!firstLaunch) return
        firstLaunch = false

        if (devicePreferencesService.loadAutoClockInWhenAppLaunchesEnabled()) {
            // Requires a clocked-out last entry and a subscription that allows desktop auto clock
            // in and out.
            if (lastTimeEntry?.isClockOut() == true && subscription?.isDesktopAutoClockInOutAllowed() == true) {
                if (!validateRecordScreenPermission(1)) {
                    showScreenRecordingBlocker(true)
                    return
                }
                viewModel?.showClockInAutomaticallyProgressIndicatorVisible(true)
                clockInAutomatically()
                viewModel?.showClockInAutomaticallyProgressIndicatorVisible(false)
            }
        }
    }

    internal fun clockInAutomatically() {
        val uuid = person?.uuid ?: return
        loadDefaultTimeEntryValues(uuid)
        // If a required activity or project is still missing, the dialog opened by
        // validateAutoClockIn is left showing and nothing is saved.
        if (!validateAutoClockIn()) return
        viewModel?.showSetDefaultValuesForAutoClockIn(WindowViewModel(false, null))
        viewModel?.showClockInIcon(false)
        // AUTOMATION source, so createTimeEntry skips validateAction.
        createTimeEntry(1, TimeEntrySource.AUTOMATION, "Automation")
    }

    internal fun menuBarImageData(image: ImageResource): ByteArray =
        menuBarImageCache.computeIfAbsent(image) {
            it.toByteArray()
        }

    internal fun validateAutoClockIn(): Boolean {
        val activityNotProvided = policies?.activityRequired == true && selectedActivity == null
        // A required project also counts as missing when the subscription explicitly disallows
        // projects, whatever is selected.
        val projectNotProvided = policies?.projectRequired == true && (subscription?.isProjectAllowed() == false || selectedProject == null)

        if (activityNotProvided || projectNotProvided) {
            val actionButtonText = R.strings.action_add.desc().localized()
            val cancelButtonText = R.strings.action_cancel.desc().localized()

            val (title, description) = getAutoClockInDialogText(activityNotProvided, projectNotProvided)
            val actionDialogUI = ActionDialogUI(title, description, actionButtonText, cancelButtonText)
            val actionDialogParameters =
                parametersOf(
                    "SET_DEFAULT_ACTIVITY_PROJECT_DIALOG_ID",
                    actionDialogUI,
                    this,
                )

            viewModel?.showSetDefaultValuesForAutoClockIn(WindowViewModel(true, actionDialogParameters))
            return false
        }
        return true
    }

    internal fun getAutoClockInDialogText(
        activityNotProvided: Boolean,
        projectNotProvided: Boolean,
    ): Pair<String, String?> {
        val (title, description) =
            when {
                activityNotProvided && projectNotProvided -> {
                    R.strings.last_time_entry_activity_project_not_provided_title to
                        R.strings.last_time_entry_activity_project_not_provided_desc
                }
                activityNotProvided -> {
                    R.strings.last_time_entry_activity_not_provided_title to
                        R.strings.last_time_entry_activity_not_provided_desc
                }
                projectNotProvided -> {
                    R.strings.last_time_entry_project_not_provided_title to
                        R.strings.last_time_entry_project_not_provided_desc
                }
                else -> {
                    // Callers only ask when at least one flag is set. This branch returns an empty
                    // title and no description.
                    return "" to null
                }
            }

        return title.desc().localized() to description.desc().localized()
    }

    internal fun presentData() {
        presentErrors()
        presentLastTimeEntry()
        // The add button needs a valid subscription, no outage or connection error, loaded
        // permissions and policies, and a policy that allows adding to the timesheet.
        if (subscription?.isValid != true) {
            viewModel?.showAddTimeEntryButtonVisible(false)
        } else if (inOutageMode || offlineModeEnabled) {
            viewModel?.showAddTimeEntryButtonVisible(false)
        } else {
            val permissions = permissions
            if (permissions == null) {
                viewModel?.showAddTimeEntryButtonVisible(false)
                return
            }

            val policies = policies
            if (policies == null) {
                viewModel?.showAddTimeEntryButtonVisible(false)
                return
            }

            if (!policies.allowedToAddToTimesheet(true, permissions)) {
                viewModel?.showAddTimeEntryButtonVisible(false)
                return
            }
            viewModel?.showAddTimeEntryButtonVisible(true)
        }
    }

    override fun notificationPublished(
        notification: PubSubNotification,
        attachment: Any?,
    ) {
        when (notification) {
            PubSubNotification.OrganizationChangedNotification -> {
                loadData()
            }

            PubSubNotification.PersonTimeZoneUpdatedNotification -> {
                val person = person ?: return
                scope.launch {
                    // Reloading sets the new person time zone on the formatter before the data is
                    // shown again.
                    loadPersonAndPolicies(person.uuid ?: return@launch)
                    presentData()
                }
            }

            PubSubNotification.AttemptToRestoreAfterOutageMode -> {
                // Clearing first removes the outage and connection errors, so loadData and
                // presentData run with both flags false.
                errorBag.clear()
                loadData()
            }

            PubSubNotification.ResetUserData -> {
                timerService.stopTimer(timerJob)
                trackTimeReminderUseCase.reset()
                if (deviceService.isMac()) {
                    nativeAPI.setMenuBarTimerTitle("", menuBarImageData(R.images.ic_menubar_out_template))
                }
            }

            PubSubNotification.TimeEntryDeletedNotification -> {
                val timeEntry = attachment as? TimeEntry ?: return
                // Only the displayed entry is cleared. The spinner stays until the observer
                // delivers the next last entry.
                if (lastTimeEntry?.timeEntryId == timeEntry.timeEntryId) {
                    lastTimeEntry = null
                    presentLastTimeEntry()
                    viewModel?.showLoadingLastTimeEntryIndicatorVisible(true)
                }
            }

            PubSubNotification.TrayClockAction -> {
                // The tray must attach the action as an Int; anything else is ignored.
                val action = attachment as? Int ?: return
                handleClockAction(action, TimeEntrySource.TRAY)
            }

            PubSubNotification.TrayAddTimeEntry -> {
                pubSubService.publish(PubSubNotification.TrayActionRequiresWindow, null)
                addTimeEntry()
            }

            PubSubNotification.ChangeAppMode -> {
                // In kiosk mode the ticker, reminders and power listener stop. Leaving kiosk mode
                // restarts the ticker (startTimer stops any old one) and the listener.
                if (devicePreferencesService.loadKioskModeEnabled()) {
                    if (deviceService.isMac()) {
                        nativeAPI.setMenuBarTimerTitle("", menuBarImageData(R.images.ic_menubar_out_template))
                    }
                    timerService.stopTimer(timerJob)
                    trackTimeReminderUseCase.reset()
                    powerListenerUseCase.stopPowerListener()
                } else {
                    startTimer()
                    powerListenerUseCase.initializePowerListener(this)
                }
            }

            else -> {
                // no-op
            }
        }
    }

    override fun networkConnectionFailed() {
        errorBag.addError(JibbleError.ConnectionError)
        presentData()
    }

    override fun networkConnectionRestored() {
        // Both error kinds are removed together, so one restore event clears offline and outage
        // mode.
        if (offlineModeEnabled || inOutageMode) {
            errorBag.errorList.removeAll { it is JibbleError.ConnectionError }
            errorBag.errorList.removeAll { it is JibbleError.OutageError }
            presentData()
        }
    }

    override fun personAddedTimeEntry(timeEntry: TimeEntry) {
        // Drops duplicates, archived entries and entries older than the one shown. Example: with
        // the last entry today at 10:00, an entry at 09:30 today or any time yesterday is ignored.
        if (lastTimeEntry?.timeEntryId == timeEntry.timeEntryId) return

        if (timeEntryRepository.isArchivedTimeEntry(timeEntry.timeEntryId)) return

        if (lastTimeEntry?.timeDate?.let { timeEntry.timeDate?.isDayBefore(it) } == true) return

        if (lastTimeEntry?.timeDate?.let { lastTimeEntryDate ->
                timeEntry.timeDate?.let { it.isSameDay(lastTimeEntryDate) && it.isTimeBefore(lastTimeEntryDate) }
            } == true
        ) {
            return
        }

        // Resolves activity and project from the cached lists before the entry becomes the
        // displayed one.
        expandActivityAndProjectOfTimeEntry(timeEntry)

        lastTimeEntry = timeEntry
        scope.launch {
            presentLastTimeEntry()
            presentData()
        }
    }

    override fun personUpdatedTimeEntry(timeEntry: TimeEntry) {
        if (lastTimeEntry?.timeEntryId != timeEntry.timeEntryId) return

        scope.launch {
            // Cancelling the previous job drops an update that has not run yet, so only the latest
            // of a burst is applied.
            debouncePersonUpdatedTimeEntry?.cancel()
            debouncePersonUpdatedTimeEntry =
                launch {
                    expandActivityAndProjectOfTimeEntry(timeEntry)
                    lastTimeEntry = timeEntry
                    presentLastTimeEntry()
                    presentData()
                }
        }
    }

    // Mutates the entry in place. An id missing from the cached list sets that field to null, and
    // so does an empty list before loadData.
    internal fun expandActivityAndProjectOfTimeEntry(timeEntry: TimeEntry?) {
        if (timeEntry == null) {
            return
        }

        timeEntry.activityId?.let { activityId ->
            timeEntry.activity = activityList.firstOrNull { activityId == it.activityId }
        }

        timeEntry.projectId?.let { projectId ->
            timeEntry.project = projectList.firstOrNull { projectId == it.projectId }
        }
    }

    override fun personArchivedTimeEntry(timeEntry: TimeEntry) {
        if (lastTimeEntry?.timeEntryId != timeEntry.timeEntryId) return

        scope.launch {
            debouncePersonArchivedTimeEntry?.cancel()
            debouncePersonArchivedTimeEntry =
                launch {
                    // The archived entry was the displayed one, so observation restarts to fetch
                    // whatever is now the last entry.
                    observeLastTimeEntry()
                }
        }
    }

    override fun organizationChangedSettings(organization: Organization) {
        val person = person ?: return
        scope.launch {
            debounceOrganizationChangedSettings?.cancel()
            debounceOrganizationChangedSettings =
                launch {
                    withContext(ioDispatcher) {
                        syncDataUseCase.syncPersonRelatedData(person)
                    }
                    presentData()
                }
        }
    }

    override fun screenshotsEnabled() {
        showScreenRecordingBlocker(false)
        // When not clocked in, the action that was blocked by the permission dialog is reopened.
        if (lastTimeEntry?.isClockIn() != true) {
            // resume previous action
            selectedTimerAction?.let {
                expandTimeEntry(it)
            }
        }
        screenshotsRecordingPaused = false
    }

    override fun screenshotsDenied() {
        val person = person ?: return
        showScreenRecordingBlocker(false)
        val lastTimeEntry = lastTimeEntry ?: return

        // Only a clocked-in entry is clocked out after a denial. Otherwise the pause is simply
        // lifted.
        if (!lastTimeEntry.isClockIn()) {
            screenshotsRecordingPaused = false
            return
        }

        // Guards against saving a second automatic clock-out while one is still being saved.
        if (clockOutOnScreenshotsDeniedInProgress) {
            return
        }
        clockOutOnScreenshotsDeniedInProgress = true

        val timeEntry =
            TimeEntry(
                person = person,
                action = TimeEntry.CLOCK_OUT,
                time = dateTimeFormatService.currentSettingsTime().toIsoDateTimeFormat(),
            )

        scope.launch {
            viewModel?.showActivityIndicator(true)
            setTimeEntryMetadataUseCase.setMetaData(timeEntry, "Automation")
            timeEntryRepository.saveTimeEntry(timeEntry, person.uuid, true)
            // Updates the displayed entry locally without waiting for the observer.
            personAddedTimeEntry(timeEntry)
            captureScreenshotUseCase.clockAction(timeEntry.action)
            delegate.clockActionPerformed(timeEntry)
            viewModel?.showActivityIndicator(false)
            clockOutOnScreenshotsDeniedInProgress = false
            screenshotsRecordingPaused = false
        }
    }

    override fun performAction(id: String) {
        when (id) {
            "SCREENSHOT_SETTINGS_CHANGED_DIALOG_ID" -> {
                if (deviceService.isWindows()) {
                    devicePreferencesService.saveScreenshotsEnabled(true)
                }
                // After the Windows setting is saved, the check passes there. On Mac it still
                // depends on the OS permission.
                if (validateRecordScreenPermission(1)) {
                    createTimeEntry(1, TimeEntrySource.MANUAL, null)
                    screenshotsRecordingPaused = false
                } else {
                    showScreenRecordingBlocker(true)
                }
                viewModel?.showScreenshotSettingsUpdated(WindowViewModel(false, null))
            }

            "NOT_ENOUGH_DISK_SPACE_CLOCKED_OUT_DIALOG_ID", "NOT_ENOUGH_DISK_SPACE_CLOCKED_IN_ALREADY_DIALOG_ID" -> {
                systemService.showStorageSettings()
            }
            "SET_DEFAULT_ACTIVITY_PROJECT_DIALOG_ID" -> {
                viewModel?.showSetDefaultValuesForAutoClockIn(WindowViewModel(false, null))
                viewModel?.showDeviceSettingsScreen(WindowViewModel(true, parametersOf(this)))
            }
        }
    }

    override fun cancel(id: String) {
        when (id) {
            "SCREENSHOT_SETTINGS_CHANGED_DIALOG_ID" -> {
                createTimeEntry(0, TimeEntrySource.MANUAL, null)
                screenshotsRecordingPaused = false
                viewModel?.showScreenshotSettingsUpdated(WindowViewModel(false, null))
            }

            "NOT_ENOUGH_DISK_SPACE_CLOCKED_OUT_DIALOG_ID" -> {
                hideDiskSpaceError()
            }
            "NOT_ENOUGH_DISK_SPACE_CLOCKED_IN_ALREADY_DIALOG_ID" -> {
                // Cancel on this dialog clocks out with action 0; the clocked-out variant only
                // closes the dialog.
                createTimeEntry(0, TimeEntrySource.MANUAL, null)
                hideDiskSpaceError()
                // Resume recording in case it was paused in between.
                screenshotsRecordingPaused = false
            }

            "SET_DEFAULT_ACTIVITY_PROJECT_DIALOG_ID" -> {
                viewModel?.showSetDefaultValuesForAutoClockIn(WindowViewModel(false, null))
            }
        }
    }

    internal fun hideDiskSpaceError() {
        viewModel?.showNotEnoughDiskSpaceError(WindowViewModel(false, null))
    }

    override fun createTimeEntryFromPowerListenerAutomation(action: Int) {
        // clock instantly even without prior validation when triggered by sleep/lock
        if (devicePreferencesService.loadKioskModeEnabled()) {
            return
        }
        if (subscription?.isDesktopSleepLockDetectionAllowed() != true) {
            return
        }
        // Only action 1 needs the default activity, project and location loaded.
        if (action == TimeEntry.CLOCK_IN) {
            val uuid = person?.uuid ?: return
            loadDefaultTimeEntryValues(uuid)
        }
        createTimeEntry(action, TimeEntrySource.AUTOMATION, "Automation")
    }

    internal fun loadDefaultTimeEntryValues(personUuid: String) {
        // Device defaults come first and the last clock-in is the fallback. Each is used only when
        // the subscription allows it; the location is not gated.
        selectedActivity =
            if (subscription?.isDefaultActivityAssignmentAllowed() == true) {
                devicePreferencesService.loadDefaultActivity(personUuid) ?: loadActivityFromLastClockIn()
            } else {
                null
            }
        selectedProject =
            if (subscription?.isProjectAllowed() == true && subscription?.isDefaultProjectAssignmentAllowed() == true) {
                devicePreferencesService.loadDefaultProject(personUuid) ?: loadProjectFromLastClockIn()
            } else {
                null
            }
        selectedLocation = devicePreferencesService.loadDefaultLocation(personUuid) ?: loadLocationFromLastTimeEntry()
    }

    internal fun createTimeEntry(
        action: Int,
        source: TimeEntrySource,
        eventId: String?,
    ) {
        scope.launch {
            // person is read inside the coroutine, so it is checked at run time, not when the call
            // was made.
            val person = person ?: return@launch

            // there is general validation for user actions, but for automated ones we basically should do it instantly
            if (source != TimeEntrySource.AUTOMATION) {
                if (!validateAction(action)) {
                    return@launch
                }
            }

            val timeEntry =
                TimeEntry(
                    person = person,
                    action = action,
                    activity = selectedActivity,
                    project = selectedProject,
                    note = note,
                ).apply {
                    locationId = selectedLocation?.id
                    locationAddress = selectedLocation?.address
                    autoClockOutTime = autoClockOutTime(action)
                    clockInOutReminderTime = reminders
                    // Offline or outage entries are saved without activity and project.
                    if (offlineModeEnabled || inOutageMode) {
                        activity = null
                        project = null
                    }
                }

            viewModel?.showActivityIndicator(true)

            try {
                // This calls the function taking an action, not the property, and does not look at
                // connection state. Example: online with policies allowing offline mode, action 1
                // gives true; action 3 gives false unless in an outage.
                val offlineModeTimeEntry = offlineModeEnabled(timeEntry.action) || inOutageMode
                withContext(ioDispatcher) {
                    loggingService.info(getScopeName(), "Set user and device data as metadata")
                    setTimeEntryMetadataUseCase.setMetaData(timeEntry, eventId)

                    loggingService.info(getScopeName(), "Save time entry")
                    timeEntryRepository.saveTimeEntry(timeEntry, person.uuid, offlineModeTimeEntry)

                    expandActivityAndProjectOfTimeEntry(timeEntry)
                    // Set before the main-thread refresh so presentLastTimeEntry shows the new
                    // entry at once.
                    lastTimeEntry = timeEntry

                    withContext(mainDispatcher) {
                        presentLastTimeEntry()
                    }
                }

                lastTimeEntry?.let {
                    captureScreenshotUseCase.clockAction(it.action)
                    delegate.clockActionPerformed(it)
                    pubSubService.publish(PubSubNotification.LastTimeEntryUpdatedNotification, it)
                    val notificationText =
                        when (source) {
                            TimeEntrySource.AUTOMATION -> getAutomationNotificationText(action)
                            TimeEntrySource.TRAY -> getTrayNotificationText(action)
                            TimeEntrySource.MANUAL -> null
                        }
                    loggingService.info(getScopeName(), "Show push notification $notificationText")
                    notificationText?.let { pubSubService.publish(PubSubNotification.PushNotification, it) }
                }
            } catch (error: Error) {
                errorBag.addError(error)
            }

            presentErrors()
            // presentErrors always runs. The full refresh is skipped while offline or in an
            // outage.
            if (!offlineModeEnabled && !inOutageMode) {
                presentData()
            }
            // The details dialog closes whether the save worked or failed.
            cancelExpand()

            viewModel?.showActivityIndicator(false)
        }
    }

    internal suspend fun loadPersonAndPolicies(personId: String) {
        // The four loads run one after another on IO. Any that fails stops the rest.
        withContext(ioDispatcher) {
            personRepository.getPerson(personId).also {
                person = it.person
                policies = it.policies
            }
            permissions = permissionRepository.getPermissions(personId)
            userRepository.getSession()?.organizationId?.let {
                subscription = subscriptionRepository.loadSubscription(it)
            }
        }
        // The formatter switches to the person's zone after loading, so all later timer and
        // clock-out texts use it.
        person?.timeZone?.let {
            dateTimeFormatService.updateFormatterTimezone(it)
        }
    }

    internal fun observeLastTimeEntry() {
        // Only one collector at a time; a restart replaces the old one.
        observeLastTimeEntryJob?.cancel()
        observeLastTimeEntryJob =
            scope.launch(ioDispatcher) {
                val person = person ?: return@launch
                timeEntryRepository.observeLastTimeEntry(person.uuid).collect { timeEntry ->
                    expandActivityAndProjectOfTimeEntry(timeEntry)
                    lastTimeEntry = timeEntry
                    // The stored last entry also changes by a clock action made elsewhere (a live
                    // update), which starts or stops the screenshots as one made here does.
                    timeEntry?.let { captureScreenshotUseCase.clockAction(it.action) }
                    if (timeEntry?.isClockIn() == true) {
                        // Remembered for the default activity, project and location fallbacks.
                        lastClockInTimeEntry = timeEntry
                    }
                    withContext(mainDispatcher) {
                        presentData()
                        // The collector tries auto clock-in once per instance, separately from the
                        // firstLaunch guard.
                        if (!autoClockInAttemptedFromCollector) {
                            autoClockInAttemptedFromCollector = true
                            clockInAutomaticallyIfNeeded()
                        }
                    }
                }
            }
    }

    internal fun logDetectedOS() {
        val os =
            if (deviceService.isWindows()) {
                "Windows"
            } else if (deviceService.isMac()) {
                "Mac"
            } else {
                "Unknown OS"
            }
        loggingService.info(getScopeName(), "Detected $os")
    }

    internal suspend fun loadProjects() {
        val person = person ?: return
        // Loaded once per instance. An empty result is fetched again on the next loadData.
        if (projectList.isNotEmpty()) return
        withContext(ioDispatcher) {
            projectList = projectRepository.getProjects(person.uuid, "")
        }
    }

    internal suspend fun loadActivities() {
        val person = person ?: return
        if (activityList.isNotEmpty()) return
        withContext(ioDispatcher) {
            activityList = activityRepository.getActivities(person.uuid, "")
        }
    }

    internal suspend fun loadLocations() {
        val person = person ?: return
        if (locationList.isNotEmpty()) return
        withContext(ioDispatcher) {
            locationList = geofenceRepository.getPersonGeofenceList(person.uuid, "")
        }
    }

    internal fun hasInsufficientDiskSpaceForClockIn(action: Int): Boolean {
        // 100 MB is the same threshold the ticker uses while clocked in.
        return policies?.screenshotRequired == true && action == TimeEntry.CLOCK_IN &&
            systemService.getAvailableDiskSpaceInMbs() < 100L
    }

    internal fun showNotEnoughDiskSpaceBeforeClockIn() {
        val ui =
            ActionDialogUI(
                R.strings.last_time_entry_storage_space_low_before_clock_in_title.desc().localized(),
                R.strings.last_time_entry_storage_space_low_before_clock_in_description.desc().localized(),
                R.strings.action_settings.desc().localized(),
                R.strings.action_close.desc().localized(),
            )
        viewModel?.showNotEnoughDiskSpaceError(
            WindowViewModel(true, parametersOf("NOT_ENOUGH_DISK_SPACE_CLOCKED_OUT_DIALOG_ID", ui, this)),
        )
    }

    internal suspend fun loadBreaks() {
        val person = person ?: return
        viewModel?.showLoadingBreaksVisible(true)
        // The start break icon is hidden while breaks load, so it cannot be pressed again
        // mid-load.
        viewModel?.showStartBreakIcon(false)
        withContext(ioDispatcher) {
            breaks = breakRepository.loadBreaks(person)
        }
        viewModel?.showStartBreakIcon(true)
        viewModel?.showLoadingBreaksVisible(false)
    }

    internal fun resolveWindowClockAction(action: Int) {
        // An empty break list creates the break at once. A non-empty list must go through the
        // details dialog because validateAction rejects it.
        if (action == TimeEntry.START_BREAK && breaks?.isEmpty() == true) {
            loggingService.info(getScopeName(), "Create break right away")
            createTimeEntry(action, TimeEntrySource.MANUAL, null)
            return
        }
        if (!validateRecordScreenPermission(action)) {
            loggingService.info(getScopeName(), "Block due to screen recording permission")
            showScreenRecordingBlocker(true)
            return
        }
        loggingService.info(getScopeName(), "Expand time entry")
        expandTimeEntry(action)
    }

    internal fun formatTimerText(entry: TimeEntry?): String? {
        if (entry == null) return null
        // Actions 1, 4 and 2 count from the entry time; action 3 counts from the break start in
        // the settings zone. Any other action returns null, so the tick leaves the menu bar title
        // alone.
        return when (entry.action) {
            1, 4, 2 -> entry.timeDate?.let { dateTimeFormatService.formatTimerTimeSpan(it) }
            3 ->
                entry.timeDate?.let {
                    val breakStart = dateTimeFormatService.toSettingsTimeZone(it)
                    val currentTime = dateTimeFormatService.currentSettingsTime()
                    DateTimeFormatService.formatTimerTimeSpan(systemTimeService.subtract(breakStart, currentTime))
                }
            else -> null
        }
    }

    internal fun showNotEnoughAvailableSpaceAlreadyClockedIn() {
        val ui =
            ActionDialogUI(
                R.strings.last_time_entry_storage_space_low_clocked_in_title.desc().localized(),
                R.strings.last_time_entry_storage_space_low_clocked_in_description.desc().localized(),
                R.strings.action_settings.desc().localized(),
                R.strings.action_close_and_clockout.desc().localized(),
            )
        viewModel?.showNotEnoughDiskSpaceError(
            WindowViewModel(true, parametersOf("NOT_ENOUGH_DISK_SPACE_CLOCKED_IN_ALREADY_DIALOG_ID", ui, this)),
        )
    }

    internal fun updateMenuBarTimer(
        entry: TimeEntry?,
        formatted: String,
    ) {
        if (deviceService.isMac()) {
            val image =
                if (entry?.action == TimeEntry.START_BREAK) {
                    R.images.ic_menubar_in_template
                } else if (screenMonitored) {
                    R.images.macos_screenshot_active
                } else {
                    R.images.ic_menubar_in_template
                }
            nativeAPI.setMenuBarTimerTitle(formatted, menuBarImageData(image))
        }
    }

    internal fun showClockInAgainToRecordScreenshots() {
        val permissionGiven =
            if (deviceService.isWindows()) {
                devicePreferencesService.loadScreenshotsEnabled()
            } else {
                nativeAPI.canRecordScreen()
            }
        val ui =
            ActionDialogUI(
                R.strings.last_time_entry_screenshots_warning_title.desc().localized(),
                (
                    if (permissionGiven) {
                        R.strings.last_time_entry_screenshots_warning_with_permission_description
                    } else {
                        R.strings.last_time_entry_screenshots_warning_without_permission_description
                    }
                ).desc().localized(),
                (
                    if (permissionGiven) {
                        R.strings.last_time_entry_screenshots_warning_with_permission_clock_in
                    } else {
                        R.strings.last_time_entry_screenshots_warning_without_permission_allow
                    }
                ).desc().localized(),
                (
                    if (permissionGiven) {
                        R.strings.last_time_entry_screenshots_warning_with_permission_ignore_clock_out
                    } else {
                        R.strings.last_time_entry_screenshots_warning_without_permission_deny_clock_out
                    }
                ).desc().localized(),
            )
        viewModel?.showScreenshotSettingsUpdated(
            WindowViewModel(true, parametersOf("SCREENSHOT_SETTINGS_CHANGED_DIALOG_ID", ui, this)),
        )
    }

    internal fun validateAction(action: Int): Boolean {
        // A break with choices cannot be created directly; it is picked in the details dialog.
        if (action == TimeEntry.START_BREAK && breaks?.isNotEmpty() == true) {
            return false
        }
        if (action == TimeEntry.START_BREAK && (offlineModeEnabled || inOutageMode)) {
            viewModel?.showBreakInOfflineError()
            return false
        }
        return true
    }

    internal fun autoClockOutTime(action: Int): DateTime? {
        // No auto clock-out time is set for entries made offline or in an outage.
        if (!inOutageMode && !offlineModeEnabled) {
            return autoClockOutUseCase.presentAutoClockOutTime(action, subscription, policies)
        }
        return null
    }

    internal fun offlineModeEnabled(action: Int): Boolean {
        // Unloaded policies count as allowing offline mode. Action 3 is never in the allowed list.
        return (policies?.offlineModeEnabled ?: true) && ALLOWED_OFFLINE_MODE_TIME_ENTRY_ACTIONS.contains(action)
    }

    internal fun getAutomationNotificationText(action: Int): String? {
        return when (action) {
            0 -> R.strings.notification_auto_clocked_out.desc().localized()
            1 -> R.strings.notification_auto_clocked_in.desc().localized()
            3 -> R.strings.notification_auto_break_started.desc().localized()
            4 -> R.strings.notification_auto_break_ended.desc().localized()
            else -> null
        }
    }

    internal fun getTrayNotificationText(action: Int): String? {
        return when (action) {
            0 -> R.strings.notification_clocked_out.desc().localized()
            1 -> R.strings.notification_clocked_in.desc().localized()
            3 -> R.strings.notification_break_started.desc().localized()
            4 -> R.strings.notification_break_ended.desc().localized()
            else -> null
        }
    }

    override fun closeDeviceSettingsWindow() {
        // no-op
    }

    override fun manualTimeEntryCreated(timeEntry: TimeEntry) {
        delegate.manualTimeEntryCreated(timeEntry)
        personAddedTimeEntry(timeEntry)
    }

    override fun clockActionPerformed(timeEntry: TimeEntry) {
        delegate.clockActionPerformed(timeEntry)
    }

    override fun dismissTimeEntryDetails() {
        expandedAction = false
        viewModel?.showTimeEntryDetailsDialogVisible(false)
    }

    override fun hourEntryCreated() {
        delegate.hourEntryCreated()
    }

    companion object {
        @JvmField
        val ALLOWED_OFFLINE_MODE_TIME_ENTRY_ACTIONS = listOf(1, 0, 4)
    }
}
