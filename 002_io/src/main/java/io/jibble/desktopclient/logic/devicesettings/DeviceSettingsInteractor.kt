package io.jibble.desktopclient.logic.devicesettings

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.SubscriptionRestrictionDescription
import io.jibble.desktopclient.domain.TrackTimeReminderSettings
import io.jibble.desktopclient.domain.TrackTimeReminderTime
import io.jibble.desktopclient.domain.ui.ActivityViewModel.Companion.toActivityViewModel
import io.jibble.desktopclient.domain.ui.LocationViewModel.Companion.toLocationViewModel
import io.jibble.desktopclient.domain.ui.ProjectViewModel.Companion.toProjectViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderDayUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderTimeUI
import io.jibble.desktopclient.domain.ui.WhenDesktopSleepsOrLocksItemViewModel
import io.jibble.desktopclient.logic.actiondialog.ActionDialogDelegate
import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.logic.enablescreenshots.windows.EnableScreenshotsDelegate
import io.jibble.desktopclient.logic.macoslaunchonosstart.LaunchOnStartInstructionsMacDelegate
import io.jibble.desktopclient.logic.timepicker.JTimePickerDelegate
import io.jibble.desktopclient.logic.timepicker.JTimePickerInteractor
import io.jibble.desktopclient.logic.timepicker.JTimePickerSettings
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
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.common.timepicker.JTimePickerViewModel
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase
import io.jibble.desktopclient.usecase.launchOnOSStart.LaunchOnOSStartDelegate
import io.jibble.desktopclient.usecase.launchOnOSStart.LaunchOnOSStartUseCase
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import java.io.File
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * Device settings screen: launch at login, automatic clock in/out, sleep and lock actions, default
 * activity/project/location, notifications with track-time reminders, and screenshots. Loading is
 * split over the DeviceSettingsInteractor* / *Task / *Work files of this package; this class keeps
 * the state they share and the user actions.
 */
class DeviceSettingsInteractor(
    internal val userRepository: UserRepository,
    internal val personRepository: PersonRepository,
    internal val projectRepository: ProjectRepository,
    internal val activityRepository: ActivityRepository,
    internal val geofenceRepository: GeofenceRepository,
    internal val subscriptionRepository: SubscriptionRepository,
    internal val timeEntryRepository: TimeEntryRepository,
    internal val breakRepository: BreakRepository,
    internal val permissionsRepository: PermissionsRepository,
    private val launchOnOSStartUseCase: LaunchOnOSStartUseCase,
    private val formatWebUrlUseCase: FormatWebUrlUseCase,
    private val notificationsEnabledUseCase: NotificationsEnabledUseCase,
    private val trackTimeReminderUseCase: TrackTimeReminderUseCase,
    internal val devicePreferencesService: DevicePreferencesService,
    private val deviceService: DeviceService,
    private val nativeAPIInterface: NativeAPIInterface,
    private val loggingService: LoggingService,
    private val systemService: SystemService,
    private val analyticsService: AnalyticsService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val systemTimeService: SystemTimeService,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: DeviceSettingsDelegate,
    internal val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    internal val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : ActionDialogDelegate, EnableScreenshotsDelegate, EnableNotificationsDelegate,
    LaunchOnStartInstructionsMacDelegate, LaunchOnOSStartDelegate, JTimePickerDelegate {

    var viewModel: DeviceSettingsContract? = null
    internal val errorBag = ErrorBag()
    private val scope = CoroutineScope(
        mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob()
    )

    internal var person: Person? = null
    internal var policies: Policies? = null
    internal var permissions: Permissions? = null
    internal var subscription: Subscription? = null
    internal var activityRequired = false
    internal var projectRequired = false
    internal var breaks: List<Break> = emptyList()

    internal var projectList: List<Project> = emptyList()
    internal var activityList: List<Activity> = emptyList()
    internal var locationList: List<Location> = emptyList()
    internal val projectSearchTerm = MutableStateFlow("")
    internal val activitySearchTerm = MutableStateFlow("")
    internal val locationSearchTerm = MutableStateFlow("")
    internal var selectedDefaultProject: Project? = null
    internal var selectedDefaultActivity: Activity? = null
    internal var selectedDefaultLocation: Location? = null

    internal var autoClockInEnabled = false
    internal var autoClockOutEnabled = false
    internal var launchOnOSStartChecked = false
    internal var notificationsChecked = false
    internal var screenshotsChecked = false

    internal var whenDesktopSleepsOptions: List<WhenDesktopSleepsOrLocksOptions> = listOf()
    internal var whenDesktopLocksOptions: List<WhenDesktopSleepsOrLocksOptions> = listOf()
    internal var selectedOptionWhenDesktopSleeps = WhenDesktopSleepsOrLocksOptions.DO_NOTHING
    internal var selectedOptionWhenDesktopLocks = WhenDesktopSleepsOrLocksOptions.DO_NOTHING

    internal var trackTimeReminderSettings = TrackTimeReminderSettings()
    private var trackTimeReminderIntervalInput = trackTimeReminderSettings.intervalMinutes.toString()
    private val hoveredBadges = mutableSetOf<BadgeType>()

    init {
        // The search terms are debounced for as long as the interactor lives; each pause in typing
        // reloads and presents that list.
        scope.launch { DebounceSearchProjects(this@DeviceSettingsInteractor).run() }
        scope.launch { ActivitySearchDebouncer(this@DeviceSettingsInteractor).run() }
        scope.launch { LocationSearchDebouncer(this@DeviceSettingsInteractor).run() }
    }

    fun loadData() {
        viewModel?.showActivityIndicator(true)
        scope.launch {
            autoClockOutEnabled = devicePreferencesService.loadAutoClockOutWhenAppClosesEnabled()
            notificationsChecked = notificationsEnabledUseCase.isEnabled()
            withContext(ioDispatcher) {
                errorBag.wrapTask { loadDataSteps() }
                loadLaunchOnOSStartEnabled()
            }
            DeviceSettingsInteractorLoadDataTask(this@DeviceSettingsInteractor)(this)
            presentData()
            viewModel?.showActivityIndicator(false)
            if (errorBag.hasError()) {
                viewModel?.presentError(errorBag)
                errorBag.clear()
            }
        }
    }

    private fun presentData() {
        viewModel?.showClockOutWhenAppClosesText(
            if (deviceService.isMac()) {
                R.strings.general_settings_clock_out_when_closes_title_macos.desc().localized()
            } else {
                R.strings.general_settings_clock_out_when_closes_title_windows.desc().localized()
            }
        )
        presentLaunchWhenOSStarts()
        viewModel?.showClockInWhenAppLaunchesChecked(autoClockInEnabled)
        viewModel?.showClockOutWhenAppClosesChecked(autoClockOutEnabled)
        viewModel?.showNotificationsChecked(notificationsChecked)
        viewModel?.showScreenshotsChecked(screenshotsChecked)
        presentSelectedOptionWhenDesktopSleeps()
        presentSelectedOptionWhenDesktopLocks()
        presentWhenDesktopSleepsOptions()
        presentWhenDesktopLocksOptions()
        presentSelectedProject()
        presentSelectedActivity()
        presentSelectedLocation()
        presentSubscriptionRestrictions()
        presentRequiredErrors()
        presentTrackTimeReminders()
    }

    // region loading (bodies in the DeviceSettingsInteractor* / *Task / *Work files)

    internal suspend fun loadPerson() = DeviceSettingsInteractorLoadPerson(this)(scope)

    internal suspend fun loadSubscription() = LoadSubscriptionWork(this).invokeSuspend()

    internal suspend fun loadWhenDesktopSleepsAndLocksSelectedOptions() =
        LoadWhenDesktopSleepsAndLocksSelectedOptionsWork(this).invokeSuspend()

    internal fun loadWhenDesktopSleepsAndLocksPossibleOptions() {
        whenDesktopSleepsOptions = WhenDesktopSleepsOrLocksOptions.entries.toList()
        whenDesktopLocksOptions = WhenDesktopSleepsOrLocksOptions.entries.toList()
    }

    internal suspend fun loadBreaks(personUuid: String) = LoadBreaksTask(this, personUuid).run()

    // Each list loads on its own, so a failed request leaves the other lists and the defaults
    // loading.
    internal suspend fun loadProjects() {
        val person = person ?: return
        errorBag.wrapTask { DeviceSettingsInteractorLoadProjects(this, person)() }
    }

    internal suspend fun loadActivities() {
        val person = person ?: return
        LoadActivitiesTask(this, person).run()
    }

    internal suspend fun loadLocations() {
        val person = person ?: return
        DeviceSettingsInteractorLoadLocations(this, person)(scope)
    }

    /**
     * Windows keeps its own screenshots switch; on macOS the OS screen-recording permission is the
     * setting.
     */
    internal fun loadScreenshotsEnabled(): Boolean =
        if (deviceService.isMac()) {
            nativeAPIInterface.canRecordScreen()
        } else {
            devicePreferencesService.loadScreenshotsEnabled()
        }

    internal fun loadDefaultProject(personUuid: String) {
        selectedDefaultProject = devicePreferencesService.loadDefaultProject(personUuid)
    }

    internal fun loadDefaultActivity(personUuid: String) {
        selectedDefaultActivity = devicePreferencesService.loadDefaultActivity(personUuid)
    }

    internal fun loadDefaultLocation(personUuid: String) {
        selectedDefaultLocation = devicePreferencesService.loadDefaultLocation(personUuid)
    }

    internal fun loadTrackTimeReminderSettings(personUuid: String) {
        trackTimeReminderSettings = trackTimeReminderUseCase.loadSettings(personUuid)
        trackTimeReminderIntervalInput = trackTimeReminderSettings.intervalMinutes.toString()
    }

    internal suspend fun loadLaunchOnOSStartEnabled() {
        launchOnOSStartChecked = launchOnOSStartUseCase.launchOnOSStartEnabled()
    }

    internal fun presentLaunchWhenOSStarts() {
        viewModel?.showLaunchWhenOSStartsChecked(launchOnOSStartChecked)
    }

    // endregion

    // region general

    fun toggleLaunchWhenOSStarts() {
        scope.launch {
            // On macOS both calls only bring up the instructions (showInstructions below).
            if (launchOnOSStartChecked) {
                launchOnOSStartUseCase.disableLaunchOnOSStart(this@DeviceSettingsInteractor)
            } else {
                launchOnOSStartUseCase.enableLaunchOnOSStart(this@DeviceSettingsInteractor)
            }
            loadLaunchOnOSStartEnabled()
            presentLaunchWhenOSStarts()
        }
    }

    fun toggleClockInWhenAppLaunches() {
        if (!isDesktopAutoClockInOutAllowed()) return
        autoClockInEnabled = !autoClockInEnabled
        devicePreferencesService.saveClockInWhenAppLaunchesEnabled(autoClockInEnabled)
        loggingService.info(getScopeName(), "Clock in when app launches: $autoClockInEnabled")
        viewModel?.showClockInWhenAppLaunchesChecked(autoClockInEnabled)
        presentRequiredErrors()
    }

    fun toggleClockOutWhenAppCloses() {
        if (!isDesktopAutoClockInOutAllowed()) return
        autoClockOutEnabled = !autoClockOutEnabled
        devicePreferencesService.saveClockOutWhenAppClosesEnabled(autoClockOutEnabled)
        loggingService.info(getScopeName(), "Clock out when app closes: $autoClockOutEnabled")
        viewModel?.showClockOutWhenAppClosesChecked(autoClockOutEnabled)
    }

    fun showDeveloperLogWindow() {
        systemService.tryOpen(File(loggingService.logFilePath).parentFile)
    }

    fun showWhenDesktopSleeps() {
        // Nothing to show before loadData has filled the options, or while the plan blocks it.
        if (whenDesktopSleepsOptions.isEmpty() || !isDesktopSleepLockDetectionAllowed()) return
        presentWhenDesktopSleepsOptions()
        viewModel?.showSelectWhenDesktopSleepsDropdownExpanded(true)
    }

    fun showWhenDesktopLocks() {
        if (whenDesktopLocksOptions.isEmpty() || !isDesktopSleepLockDetectionAllowed()) return
        presentWhenDesktopLocksOptions()
        viewModel?.showSelectWhenDesktopLocksDropdownExpanded(true)
    }

    fun dismissWhenDesktopSleeps() {
        viewModel?.showSelectWhenDesktopSleepsDropdownExpanded(false)
    }

    fun dismissWhenDesktopLocks() {
        viewModel?.showSelectWhenDesktopLocksDropdownExpanded(false)
    }

    fun selectWhenDesktopSleeps(id: String) {
        val option = WhenDesktopSleepsOrLocksOptions.valueOf(id)
        if (!isOptionEnabled(option)) return
        selectedOptionWhenDesktopSleeps = option
        devicePreferencesService.saveWhenDesktopSleepsOption(option.name)
        presentWhenDesktopSleepsOptions()
        presentSelectedOptionWhenDesktopSleeps()
        viewModel?.showSelectWhenDesktopSleepsDropdownExpanded(false)
    }

    fun selectWhenDesktopLocks(id: String) {
        val option = WhenDesktopSleepsOrLocksOptions.valueOf(id)
        if (!isOptionEnabled(option)) return
        selectedOptionWhenDesktopLocks = option
        devicePreferencesService.saveWhenDesktopLocksOption(option.name)
        presentWhenDesktopLocksOptions()
        presentSelectedOptionWhenDesktopLocks()
        viewModel?.showSelectWhenDesktopLocksDropdownExpanded(false)
    }

    internal fun presentSelectedOptionWhenDesktopSleeps() {
        viewModel?.showWhenDesktopSleepsSelectedOption(getOptionName(selectedOptionWhenDesktopSleeps))
    }

    internal fun presentSelectedOptionWhenDesktopLocks() {
        viewModel?.showWhenDesktopLocksSelectedOption(getOptionName(selectedOptionWhenDesktopLocks))
    }

    private fun presentWhenDesktopSleepsOptions() {
        viewModel?.showWhenDesktopSleepsOptions(
            whenDesktopSleepsOptions.map { it.toItemViewModel(it == selectedOptionWhenDesktopSleeps) }
        )
    }

    private fun presentWhenDesktopLocksOptions() {
        viewModel?.showWhenDesktopLocksOptions(
            whenDesktopLocksOptions.map { it.toItemViewModel(it == selectedOptionWhenDesktopLocks) }
        )
    }

    /**
     * Creating a break is offered only while the person has no break types; with break types a
     * break can't be picked automatically (see SettingsUpdateRequiredSleepAndLockInteractor).
     */
    private fun isOptionEnabled(option: WhenDesktopSleepsOrLocksOptions) =
        option != WhenDesktopSleepsOrLocksOptions.CREATE_BREAK || breaks.isEmpty()

    private fun WhenDesktopSleepsOrLocksOptions.toItemViewModel(selected: Boolean): WhenDesktopSleepsOrLocksItemViewModel {
        val enabled = isOptionEnabled(this)
        return WhenDesktopSleepsOrLocksItemViewModel(
            name,
            getOptionName(this),
            selected,
            enabled,
            if (enabled) null else R.strings.general_settings_break_disabled_hover_text.desc().localized()
        )
    }

    private fun getOptionName(value: WhenDesktopSleepsOrLocksOptions) = when (value) {
        WhenDesktopSleepsOrLocksOptions.DO_NOTHING -> R.strings.general_settings_option_do_nothing.desc().localized()
        WhenDesktopSleepsOrLocksOptions.CREATE_BREAK -> R.strings.general_settings_option_create_break.desc().localized()
        WhenDesktopSleepsOrLocksOptions.CREATE_CLOCK_OUT -> R.strings.general_settings_option_clock_out.desc().localized()
    }

    // endregion

    // region default project, activity and location

    fun expandProjectDropdown() {
        if (!isDefaultProjectAllowed()) return
        viewModel?.showSelectProjectDropdown(projectList.map { it.toProjectViewModel() })
        viewModel?.showSelectProjectDropdownExpanded(true)
    }

    fun dismissProjectSelection() {
        viewModel?.showSelectProjectDropdownExpanded(false)
        if (projectSearchTerm.value.isNotEmpty()) clearSearchProject()
    }

    fun searchProject(searchTerm: String) {
        projectSearchTerm.value = searchTerm
        viewModel?.showProjectSearchTerm(searchTerm)
        viewModel?.showClearProjectEnabled(searchTerm.isNotEmpty())
    }

    fun clearSearchProject() = searchProject("")

    fun selectProject(projectId: String?) {
        val personUuid = person?.uuid ?: return
        selectedDefaultProject = projectList.firstOrNull { it.projectId == projectId }
        devicePreferencesService.saveDefaultProject(personUuid, selectedDefaultProject)
        viewModel?.showSelectProjectDropdownExpanded(false)
        presentSelectedProject()
        presentRequiredErrors()
    }

    fun expandActivityDropdown() {
        if (!isDefaultActivityAllowed()) return
        viewModel?.showSelectActivityDropdown(activityList.map { it.toActivityViewModel() })
        viewModel?.showSelectActivityDropdownExpanded(true)
    }

    fun dismissActivitySelection() {
        viewModel?.showSelectActivityDropdownExpanded(false)
        if (activitySearchTerm.value.isNotEmpty()) clearSearchActivity()
    }

    fun searchActivity(searchTerm: String) {
        activitySearchTerm.value = searchTerm
        viewModel?.showActivitySearchTerm(searchTerm)
        viewModel?.showClearActivityEnabled(searchTerm.isNotEmpty())
    }

    fun clearSearchActivity() = searchActivity("")

    fun selectActivity(activityId: String?) {
        val personUuid = person?.uuid ?: return
        selectedDefaultActivity = activityList.firstOrNull { it.activityId == activityId }
        devicePreferencesService.saveDefaultActivity(personUuid, selectedDefaultActivity)
        viewModel?.showSelectActivityDropdownExpanded(false)
        presentSelectedActivity()
        presentRequiredErrors()
    }

    fun showLocationPicker() {
        presentLocations()
        viewModel?.showSelectLocationDropdownExpanded(true)
    }

    fun dismissLocationSelection() {
        viewModel?.showSelectLocationDropdownExpanded(false)
        if (locationSearchTerm.value.isNotEmpty()) clearSearchLocation()
    }

    fun searchLocation(searchTerm: String) {
        locationSearchTerm.value = searchTerm
        viewModel?.showLocationSearchTerm(searchTerm)
        viewModel?.showClearLocationEnabled(searchTerm.isNotEmpty())
    }

    fun clearSearchLocation() = searchLocation("")

    fun selectLocation(locationId: String?) {
        val personUuid = person?.uuid ?: return
        selectedDefaultLocation = locationList.firstOrNull { it.id == locationId }
        devicePreferencesService.saveDefaultLocation(personUuid, selectedDefaultLocation)
        viewModel?.showSelectLocationDropdownExpanded(false)
        presentSelectedLocation()
    }

    private fun presentLocations() {
        viewModel?.showSelectLocationDropdown(
            locationList.map { it.toLocationViewModel(it.id == selectedDefaultLocation?.id) }
        )
    }

    private fun presentSelectedProject() {
        viewModel?.showSelectedProject(selectedDefaultProject?.name)
    }

    private fun presentSelectedActivity() {
        viewModel?.showSelectedActivity(selectedDefaultActivity?.toActivityViewModel())
    }

    private fun presentSelectedLocation() {
        viewModel?.showSelectedLocation(selectedDefaultLocation?.name)
    }

    /**
     * Clocking in when the app launches uses the default activity and project, so a policy that
     * requires them is flagged while automatic clock in is on and the default is missing.
     */
    private fun presentRequiredErrors() {
        val activityMissing = autoClockInEnabled && activityRequired && selectedDefaultActivity == null
        val projectMissing = autoClockInEnabled && projectRequired && selectedDefaultProject == null
        viewModel?.showActivityRequiredErrorVisible(activityMissing)
        viewModel?.showActivityDropdownErrorText(
            if (activityMissing) R.strings.general_settings_auto_clock_in_activity_required.desc().localized() else null
        )
        viewModel?.showProjectRequiredErrorVisible(projectMissing)
        viewModel?.showProjectDropdownErrorText(
            if (projectMissing) R.strings.general_settings_auto_clock_in_project_required.desc().localized() else null
        )
    }

    // endregion

    // region subscription badges

    private fun isDesktopAutoClockInOutAllowed() = subscription?.isDesktopAutoClockInOutAllowed() == true

    private fun isDesktopSleepLockDetectionAllowed() = subscription?.isDesktopSleepLockDetectionAllowed() == true

    private fun isDefaultActivityAllowed() = subscription?.isDefaultActivityAssignmentAllowed() == true

    private fun isDefaultProjectAllowed() =
        subscription?.let { it.isProjectAllowed() && it.isDefaultProjectAssignmentAllowed() } == true

    fun onBadgeHoverChanged(badgeType: BadgeType, hovered: Boolean) {
        if (hovered) hoveredBadges.add(badgeType) else hoveredBadges.remove(badgeType)
        presentSubscriptionRestrictions()
    }

    private fun presentSubscriptionRestrictions() {
        val autoClockInOut = isDesktopAutoClockInOutAllowed()
        val sleepLock = isDesktopSleepLockDetectionAllowed()
        val defaultActivity = isDefaultActivityAllowed()
        val defaultProject = isDefaultProjectAllowed()
        val autoClockInOutDescription = subscription?.getDesktopAutoClockInOutRestrictionDescription()
        val sleepLockDescription = subscription?.getDesktopSleepLockDetectionRestrictionDescription()

        viewModel?.showClockInWhenAppLaunchesEnabled(autoClockInOut)
        viewModel?.showClockOutWhenAppClosesEnabled(autoClockInOut)
        viewModel?.showWhenDesktopSleepsEnabled(sleepLock)
        viewModel?.showWhenDesktopLocksEnabled(sleepLock)
        viewModel?.showDefaultActivityEnabled(defaultActivity)
        viewModel?.showDefaultProjectEnabled(defaultProject)

        viewModel?.showClockInWhenAppLaunchesBadge(
            badge(autoClockInOut, autoClockInOutDescription, BadgeType.CLOCK_IN_WHEN_APP_LAUNCHES)
        )
        viewModel?.showClockOutWhenAppClosesBadge(
            badge(autoClockInOut, autoClockInOutDescription, BadgeType.CLOCK_OUT_WHEN_APP_CLOSES)
        )
        viewModel?.showWhenDesktopSleepsBadge(badge(sleepLock, sleepLockDescription, BadgeType.WHEN_DESKTOP_SLEEPS))
        viewModel?.showWhenDesktopLocksBadge(badge(sleepLock, sleepLockDescription, BadgeType.WHEN_DESKTOP_LOCKS))
        viewModel?.showDefaultActivityBadge(
            badge(
                defaultActivity,
                subscription?.getDefaultActivityAssignmentRestrictionDescription(),
                BadgeType.DEFAULT_ACTIVITY
            )
        )
        viewModel?.showDefaultProjectBadge(
            badge(
                defaultProject,
                subscription?.getDefaultProjectAssignmentRestrictionDescription(),
                BadgeType.DEFAULT_PROJECT
            )
        )
    }

    /**
     * No badge for an allowed feature or one without a restriction description. Links and the
     * upgrade button are offered on Windows only; macOS points to the web instead.
     */
    private fun badge(
        allowed: Boolean,
        description: SubscriptionRestrictionDescription?,
        badgeType: BadgeType,
    ): SubscriptionBadgeUI? {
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

    // endregion

    // region notifications and track-time reminders

    fun toggleNotifications() {
        if (deviceService.isMac()) {
            // The OS owns the permission; the dialog explains it and asks for it.
            viewModel?.showEnableNotificationsMacDialog(true, this)
        } else if (notificationsChecked) {
            devicePreferencesService.saveNotificationsEnabled(false)
            presentNotifications()
        } else {
            viewModel?.showEnableNotificationsWindowsDialog(true, this)
        }
    }

    fun closeEnableNotifications() {
        viewModel?.showEnableNotificationsMacDialog(false, this)
        viewModel?.showEnableNotificationsWindowsDialog(false, this)
        presentNotifications()
    }

    override fun notificationsEnabled() = closeEnableNotifications()

    override fun notificationsDenied() = closeEnableNotifications()

    private fun presentNotifications() {
        notificationsChecked = notificationsEnabledUseCase.isEnabled()
        viewModel?.showNotificationsChecked(notificationsChecked)
        presentTrackTimeReminders()
    }

    fun toggleTrackTimeReminders() {
        // Reminders are sent as notifications, so they stay off while notifications are.
        if (!notificationsChecked) return
        val enabled = !trackTimeReminderSettings.enabled
        saveTrackTimeReminderSettings(trackTimeReminderSettings.copy(enabled = enabled))
        presentTrackTimeReminders()
        if (enabled) {
            scope.launch { presentTrackTimeRemindersAutoLaunchDialogSteps() }
        }
    }

    fun changeTrackTimeReminderInterval(input: String) {
        trackTimeReminderIntervalInput = input
        viewModel?.showTrackTimeReminderInterval(input)
        viewModel?.showTrackTimeReminderIntervalErrorVisible(parseInterval(input) == null)
    }

    /**
     * A valid interval is saved; anything else puts back the saved one.
     */
    fun commitTrackTimeReminderInterval() {
        val interval = parseInterval(trackTimeReminderIntervalInput)
        if (interval != null) {
            saveTrackTimeReminderSettings(trackTimeReminderSettings.copy(intervalMinutes = interval))
        }
        trackTimeReminderIntervalInput = trackTimeReminderSettings.intervalMinutes.toString()
        viewModel?.showTrackTimeReminderInterval(trackTimeReminderIntervalInput)
        viewModel?.showTrackTimeReminderIntervalErrorVisible(false)
    }

    private fun parseInterval(input: String): Int? =
        input.trim().toIntOrNull()?.takeIf {
            it in TrackTimeReminderSettings.MIN_INTERVAL_MINUTES..TrackTimeReminderSettings.MAX_INTERVAL_MINUTES
        }

    fun openTrackTimeReminderTimePicker(boundary: TrackTimeReminderBoundary) {
        if (!trackTimeReminderOptionsEnabled()) return
        val time = boundary.timeOf(trackTimeReminderSettings)
        val interactor = JTimePickerInteractor(
            screenId = boundary.name,
            initialTime = DateTime(2000, 1, 1, time.hour, time.minute, 0),
            enabled = true,
            settings = JTimePickerSettings(
                title = when (boundary) {
                    TrackTimeReminderBoundary.START -> R.strings.notifications_settings_reminder_start_title
                    TrackTimeReminderBoundary.STOP -> R.strings.notifications_settings_reminder_stop_title
                }.desc().localized(),
                timeFormat = if (person?.is12HourFormat == true) {
                    JTimePickerInteractor.JTimeFormat.TIME_FORMAT_12_HOUR
                } else {
                    JTimePickerInteractor.JTimeFormat.TIME_FORMAT_24_HOUR
                },
                showToggle = false,
                showFromNow = false,
            ),
            dateTimeFormatService = dateTimeFormatService,
            systemTimeService = systemTimeService,
            delegate = this,
        )
        val timePicker = JTimePickerViewModel(interactor)
        interactor.setViewModel(timePicker)
        viewModel?.showTrackTimeReminderTimePickerScreen(true, timePicker)
    }

    override fun timePicked(time: DateTime, enabled: Boolean, screenId: String) {
        val boundary = TrackTimeReminderBoundary.valueOf(screenId)
        updateTrackTimeReminderTime(boundary, TrackTimeReminderTime(time.hour, time.minute))
        viewModel?.showTrackTimeReminderTimePickerScreen()
    }

    override fun closeTimePicker(screenId: String) {
        viewModel?.showTrackTimeReminderTimePickerScreen()
    }

    fun selectTrackTimeReminderMeridiem(boundary: TrackTimeReminderBoundary, meridiem: String) {
        if (!trackTimeReminderOptionsEnabled()) return
        val time = boundary.timeOf(trackTimeReminderSettings)
        val hour = DateTimeFormatService.hourIn24HourFormat(DateTimeFormatService.hourIn12HourFormat(time.hour), meridiem)
        updateTrackTimeReminderTime(boundary, time.copy(hour = hour))
    }

    /**
     * The start must come before the stop; an inverted window is shown with its error and not
     * saved.
     */
    private fun updateTrackTimeReminderTime(boundary: TrackTimeReminderBoundary, time: TrackTimeReminderTime) {
        val settings = when (boundary) {
            TrackTimeReminderBoundary.START -> trackTimeReminderSettings.copy(start = time)
            TrackTimeReminderBoundary.STOP -> trackTimeReminderSettings.copy(stop = time)
        }
        if (settings.start.minutesOfDay() < settings.stop.minutesOfDay()) {
            saveTrackTimeReminderSettings(settings)
            presentTrackTimeReminders()
        } else {
            viewModel?.showTrackTimeReminderStartTime(settings.start.toUI())
            viewModel?.showTrackTimeReminderStopTime(settings.stop.toUI())
            viewModel?.showTrackTimeReminderTimeErrorVisible(true)
        }
    }

    /**
     * At least one day has to stay selected; removing the last one is refused with the error.
     */
    fun toggleTrackTimeReminderDay(dayOfWeek: Int) {
        if (!trackTimeReminderOptionsEnabled()) return
        val days = trackTimeReminderSettings.days
        val newDays = if (dayOfWeek in days) days - dayOfWeek else days + dayOfWeek
        if (newDays.isEmpty()) {
            viewModel?.showTrackTimeReminderDaysErrorVisible(true)
            return
        }
        saveTrackTimeReminderSettings(trackTimeReminderSettings.copy(days = newDays))
        presentTrackTimeReminders()
    }

    private fun saveTrackTimeReminderSettings(settings: TrackTimeReminderSettings) {
        trackTimeReminderSettings = settings
        person?.let { trackTimeReminderUseCase.saveSettings(it, settings) }
    }

    private fun trackTimeReminderOptionsEnabled() = notificationsChecked && trackTimeReminderSettings.enabled

    private fun presentTrackTimeReminders() {
        val settings = trackTimeReminderSettings
        viewModel?.showTrackTimeRemindersBlockedVisible(!notificationsChecked)
        viewModel?.showTrackTimeRemindersEnabled(notificationsChecked)
        viewModel?.showTrackTimeRemindersChecked(notificationsChecked && settings.enabled)
        viewModel?.showTrackTimeReminderOptionsEnabled(trackTimeReminderOptionsEnabled())
        viewModel?.showTrackTimeReminderInterval(trackTimeReminderIntervalInput)
        viewModel?.showTrackTimeReminderIntervalErrorVisible(false)
        viewModel?.showTrackTimeReminderStartTime(settings.start.toUI())
        viewModel?.showTrackTimeReminderStopTime(settings.stop.toUI())
        viewModel?.showTrackTimeReminderTimeErrorVisible(false)
        viewModel?.showTrackTimeReminderDays(
            TrackTimeReminderSettings.DAYS_OF_WEEK.map {
                TrackTimeReminderDayUI(it, dateTimeFormatService.formatShortDayName(it), it in settings.days)
            }
        )
        viewModel?.showTrackTimeReminderDaysErrorVisible(false)
    }

    private fun TrackTimeReminderTime.toUI(): TrackTimeReminderTimeUI =
        if (person?.is12HourFormat == true) {
            TrackTimeReminderTimeUI(
                DateTimeFormatService.hourIn12HourFormat(hour).toString(),
                DateTimeFormatService.formatTwoDigits(minute),
                DateTimeFormatService.meridiem(hour),
            )
        } else {
            TrackTimeReminderTimeUI(
                DateTimeFormatService.formatTwoDigits(hour),
                DateTimeFormatService.formatTwoDigits(minute),
                null,
            )
        }

    // The auto-launch dialog offered after reminders are turned on
    override fun performAction(id: String) {
        viewModel?.dismissTrackTimeRemindersAutoLaunchDialog()
        if (id == TRACK_TIME_REMINDERS_AUTO_LAUNCH_DIALOG_ID && !launchOnOSStartChecked) {
            toggleLaunchWhenOSStarts()
        }
    }

    override fun cancel(id: String) {
        viewModel?.dismissTrackTimeRemindersAutoLaunchDialog()
    }

    // endregion

    // region screenshots

    fun toggleScreenshots() {
        if (deviceService.isMac()) {
            // The OS owns the screen-recording permission; the dialog explains it and asks for it.
            viewModel?.showEnableScreenshotsMacDialog(true, this)
        } else {
            screenshotsChecked = !screenshotsChecked
            devicePreferencesService.saveScreenshotsEnabled(screenshotsChecked)
            viewModel?.showScreenshotsChecked(screenshotsChecked)
        }
    }

    fun closeEnableScreenshots() {
        viewModel?.showEnableScreenshotsMacDialog(false, this)
        screenshotsChecked = loadScreenshotsEnabled()
        viewModel?.showScreenshotsChecked(screenshotsChecked)
    }

    override fun screenshotsEnabled() = closeEnableScreenshots()

    override fun screenshotsDenied() = closeEnableScreenshots()

    // endregion

    // region launch on OS start (macOS instructions)

    override fun showInstructions() {
        // Called from the use case on the IO dispatcher; the view is updated on the main one.
        scope.launch { viewModel?.showLaunchOnOSStartMacOsInstructions(this@DeviceSettingsInteractor) }
    }

    override fun reloadLaunchOnStartEnabled() {
        scope.launch {
            withContext(ioDispatcher) { loadLaunchOnOSStartEnabled() }
            presentLaunchWhenOSStarts()
        }
    }

    override fun instructionsClosed() {
        viewModel?.showLaunchOnOSStartMacOsInstructions(null)
    }

    // endregion

    companion object {
        internal const val TRACK_TIME_REMINDERS_AUTO_LAUNCH_DIALOG_ID = "TrackTimeRemindersAutoLaunch"

        enum class WhenDesktopSleepsOrLocksOptions { DO_NOTHING, CREATE_CLOCK_OUT, CREATE_BREAK }

        typealias BadgeType = SubscriptionBadgeUI.BadgeType

        enum class TrackTimeReminderBoundary {
            START,
            STOP;

            fun timeOf(settings: TrackTimeReminderSettings): TrackTimeReminderTime = when (this) {
                START -> settings.start
                STOP -> settings.stop
            }
        }
    }
}
