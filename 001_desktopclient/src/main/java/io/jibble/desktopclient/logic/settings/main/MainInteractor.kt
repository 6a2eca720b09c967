/*
 * Coordinates the desktop main window, a custom tray menu on non-Mac systems and the native menu
 * bar on macOS, and reacts to app-wide pub-sub notifications. The init block sets the string
 * locale and subscribes this instance to notifications. loadApp then prepares the platform menus
 * and, in the main-dispatcher scope, starts event monitoring and data loading. Each incoming
 * notification updates shared state such as lastTimeEntry, the window flags or the tray timer
 * text. The tray* and nativeMenu* visibility flags are then worked out again and pushed to
 * viewModel or, on macOS, to nativeAPI. Quitting first checks for a pending offline upload and an
 * active clock-in, and only then asks the view model to quit.
 */
package io.jibble.desktopclient.logic.settings.main

import androidx.compose.ui.window.WindowPlacement

import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.StringDesc
import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.ui.TrayMenuAction
import io.jibble.desktopclient.domain.ui.TrayMenuActionItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuAnchorUI
import io.jibble.desktopclient.domain.ui.TrayMenuItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuSeparatorItemUI
import io.jibble.desktopclient.domain.ui.TrayMenuTimerItemUI
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.logic.quitjibblewarningdialog.QuitJibbleWarningDialogDelegate
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.AutoUpdateRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.LocalEventsService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.socket.eventdelegates.OrganizationChangedDelegate
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.VerifySingleInstanceRunningUseCase
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.utils.AppDimension
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.jibble.desktopclient.utils.toByteArray
import io.sentry.kotlin.multiplatform.Sentry

import java.net.URI

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.getScopeName

/**
 * Most tray and menu-bar actions are not carried out here. They are republished through
 * pubSubService, and the components that subscribe to those notifications handle them.
 */
class MainInteractor(
    private val verifySingleInstanceRunningUseCase: VerifySingleInstanceRunningUseCase,
    formatWebUrlUseCase: FormatWebUrlUseCase,
    val setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
    val syncDataUseCase: SyncDataUseCase,
    val userRepository: UserRepository,
    val timeEntryRepository: TimeEntryRepository,
    val personRepository: PersonRepository,
    subscriptionRepository: SubscriptionRepository,
    val pubSubService: PubSubServiceContract,
    val systemService: SystemService,
    private val loggingService: LoggingService,
    deviceService: DeviceService,
    private val devicePreferencesService: DevicePreferencesService,
    val autoUpdateRepository: AutoUpdateRepository,
    val localEventService: LocalEventsService,
    private val analyticsService: AnalyticsService,
    private val signUpAnalyticsUseCase: SignUpAnalyticsUseCase,
    private val nativeAPI: NativeAPIInterface,
    private val notificationsEnabledUseCase: NotificationsEnabledUseCase,
    val npsUseCase: NpsUseCase,
    private val switchAppModeUseCase: SwitchAppModeUseCase,
    crashAnalyticsService: CrashAnalyticsService,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PubSubDelegate, QuitJibbleWarningDialogDelegate, OrganizationChangedDelegate, KoinComponent {
    /**
     * Every presentation call goes through this nullable reference with ?., so anything presented
     * before a view model is attached is silently dropped.
     */
    var viewModel: MainContract? = null
    /**
     * Together with isWindowVisible, this decides whether the hide action is offered. Minimizing
     * and hiding are tracked separately, so a window can be visible yet minimized.
     */
    private var isWindowMinimized: Boolean = false
    private var isWindowVisible: Boolean = true
    internal val errorBag: ErrorBag = ErrorBag()
    /**
     * The main dispatcher keeps UI state changes on one thread. The SupervisorJob stops one
     * failing child from cancelling its siblings, and uncaught failures go to a handler built from
     * errorBag.
     */
    internal val scope =
        CoroutineScope(mainDispatcher + coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) + SupervisorJob())
    /**
     * Not assigned anywhere in this class. clockOutAndQuit needs it to be non-null, and loadData
     * reads its allowTracking flag.
     */
    internal var person: Person? = null
    /**
     * The most recent time entry. It drives the clock-action state, the tray and menu-bar items
     * and the quit checks.
     */
    internal var lastTimeEntry: TimeEntry? = null
    internal var policies: Policies? = null
    /**
     * Holds the running organization-settings sync, so that a newer settings change can cancel it
     * before starting another.
     */
    private var debounceOrganizationChangedSettings: Job? = null
    /**
     * Set and cleared only by the OfflineDataUploadInProgress and OfflineDataUploadFinished
     * notifications. While it is true, quitOrShowWarning shows a warning instead of quitting.
     */
    private var offlineDataUploadInProgress: Boolean = false
    /**
     * The nativeMenu* flags are the macOS menu-bar counterparts of the tray* flags. They are only
     * sent to nativeAPI, by updateNativeMenuIfMac, and only on macOS.
     */
    private var nativeMenuHideJibbleVisible = false
    private var nativeMenuClockInVisible = false
    private var nativeMenuClockOutVisible = false
    private var nativeMenuStartBreakVisible = false
    private var nativeMenuEndBreakVisible = false
    private var nativeMenuAddTimeEntryVisible = false
    private var nativeMenuHelpVisible = false
    private var nativeMenuSignOutVisible = false
    private var nativeMenuSettingsVisible = false
    private var nativeMenuCheckForUpdatesVisible = false
    /**
     * Restore-default-size and quit start visible so the menu offers them before any state has
     * been worked out.
     */
    private var nativeMenuRestoreDefaultSizeVisible = true
    private var nativeMenuQuitVisible = true
    private var nativeMenuSwitchToPersonalModeVisible = false
    /**
     * The tray* flags are read only by trayMenuItems. Each one decides whether its action appears
     * in the custom tray menu.
     */
    private var trayHideJibbleVisible = true
    /**
     * Null removes the timer line from the tray menu and the timer part from the tooltip. It is
     * forced to null while kiosk mode is enabled.
     */
    private var trayTimerText: String? = null
    private var trayClockInVisible = false
    private var trayClockOutVisible = false
    private var trayStartBreakVisible = false
    private var trayEndBreakVisible = false
    private var trayAddTimeEntryVisible = false
    private var trayAddHoursVisible = false // same behavior as add time entry
    /**
     * Controls only the separator after the clock-action group, not any item.
     */
    private var trayAnyClockActionVisible = false
    private var trayHelpVisible = false
    private var trayCheckForUpdatesVisible = false
    private var trayOpenWebAppVisible = false
    private var traySettingsVisible = false
    private var trayRestoreDefaultSizeVisible = true
    private var trayQuitVisible = true
    private var traySwitchToPersonalModeVisible = false
    private var traySignOutVisible = false
    /**
     * The item highlighted by hover or arrow keys. It is cleared whenever the menu is opened
     * again, and Enter activates it.
     */
    private var trayMenuHighlightedAction: TrayMenuAction? = null
    /**
     * A height waiting to be written to preferences. Plain resizes only set this value, and quit
     * writes it. Restore and explicit height requests save at once and also keep it set.
     */
    private var pendingWindowHeight: Int? = null
    /**
     * Makes Sentry initialization happen at most once per interactor, however often analytics is
     * enabled.
     */
    private var sentryInitialized: Boolean = false

    companion object {
        /**
         * Always floating. A maximized or fullscreen placement is never the starting state.
         */
        fun initialWindowPlacement(): WindowPlacement = WindowPlacement.Floating

        /**
         * Prefixes the timer text with the localized tray timer label. The same label is used in
         * the tray menu and in the tooltip.
         */
        private fun trayTimerLabel(timerText: String): String {
            return "${R.strings.tray_timer.desc().localized()}: $timerText"
        }
    }

    init {
        // The saved language is applied before anything is localized. Every later localized()
        // call, including the native menu titles, uses this locale, which is why a language change
        // relaunches the app instead of updating strings in place.
        val languageCode = devicePreferencesService.loadLanguageCode()
        loggingService.info(
            getScopeName(),
            "Initial language: $languageCode"
        )
        StringDesc.localeType = StringDesc.LocaleType.Custom(languageCode)
        loggingService.info(
            getScopeName(),
            "App started 46.2.7"
        )
        // Registers this instance for every notification that notificationPublished handles. A
        // notification type missing from this list would never reach that method.
        pubSubService.subscribe(
            PubSubNotification.PushNotification,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.AlertNotification,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.LastTimeEntryUpdatedNotification,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.TimeEntryDeletedNotification,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.TimeEntryUpdatedNotification,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.OrganizationChangedNotification,
            this
        )
        pubSubService.subscribe(PubSubNotification.ResetUserData, this)
        pubSubService.subscribe(
            PubSubNotification.NoSessionInBackgroundError,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.OfflineDataUploadInProgress,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.OfflineDataUploadFinished,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.TrayActionRequiresWindow,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.TrayTimerUpdated,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.RequestWindowHeight,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.ChangeAppMode,
            this
        )
        pubSubService.subscribe(
            PubSubNotification.AnalyticsConsentGranted,
            this
        )
        pubSubService.subscribe(PubSubNotification.LanguageChanged, this)
        // Organization changes also come through personRepository, which calls
        // organizationChangedSettings directly instead of going through pub-sub.
        personRepository.subscribeOrganizationChangedEvents(this)
    }

    /**
     * The startup order matters. The notification permission and window visibility are handled
     * first. The macOS menu bar and notification callback are installed before any state is pushed
     * to them. Event monitoring runs in its own child coroutine so that loadData does not wait for
     * it.
     */
    fun loadApp() {
        scope.launch {
            initializeNotificationPermissionOnMacOS()
            presentWindowVisible()
            if (systemService.isMac()) {
                setupNativeMenuBar()
                setupNotificationActivationCallback()
            }
            presentTrayShowOrHideJibbleVisibility()
            launch { monitorEvents() }
            loadData()
        }
    }

    /**
     * Add time entry and add hours both end up publishing the same TrayAddTimeEntry notification.
     */
    fun trayAddTimeEntry() {
        pubSubService.publish(PubSubNotification.TrayAddTimeEntry, null)
    }

    fun trayAddHours() {
        trayAddTimeEntry()
    }

    private fun trayOpenWebApp() {
        SystemService.openUrlInBrowser(URI("https://web.timetracker.example/"))
    }

    /**
     * In kiosk mode a separate notification is published, so kiosk and personal screens handle the
     * update check on their own.
     */
    fun trayCheckForUpdates() {
        if (devicePreferencesService.loadKioskModeEnabled()) {
            pubSubService.publish(PubSubNotification.TrayKioskCheckForUpdates, null)
        } else {
            pubSubService.publish(PubSubNotification.TrayCheckForUpdates, null)
        }
    }

    fun trayOpenSettings() {
        // The analytics service is looked up from Koin at call time, not taken from the
        // constructor parameter.
        get<AnalyticsService>().logEvent("OpenSettingsViaMenuBar")
        if (devicePreferencesService.loadKioskModeEnabled()) {
            pubSubService.publish(PubSubNotification.TrayOpenKioskSettings, null)
        } else {
            pubSubService.publish(PubSubNotification.TrayOpenSettings, null)
        }
    }

    fun traySwitchToPersonalMode() {
        pubSubService.publish(PubSubNotification.TraySwitchToPersonalMode, null)
    }

    fun trayHelp() {
        SystemService.openUrlInBrowser(URI("https://www.timetracker.example/help"))
    }

    fun traySignOut() {
        pubSubService.publish(PubSubNotification.TraySignOut, null)
    }

    /**
     * Saves the default height at once rather than waiting for quit. It also keeps the height
     * pending, so quit writes the same value again.
     */
    fun trayRestoreDefaultSize() {
        val defaultHeight = AppDimension.appHeight()
        pendingWindowHeight = defaultHeight
        devicePreferencesService.saveWindowHeight(defaultHeight)
        viewModel?.applyWindowHeight(defaultHeight)
    }

    /**
     * A kiosk window takes its width from AppDimension. Otherwise a fixed width is returned, and
     * no saved width is consulted.
     */
    fun initialWindowWidth(): Int {
        return if (
            devicePreferencesService.loadKioskModeEnabled()
        ) AppDimension.kioskWidth() else 430
    }

    /**
     * Kiosk mode returns the fixed kiosk height and ignores any saved value. Otherwise the saved
     * height, or appHeight when none is saved, is raised to at least the minimum. For example, a
     * saved 300 with a minimum of 500 returns 500.
     */
    fun initialWindowHeight(): Int {
        val kioskModeEnabled = devicePreferencesService.loadKioskModeEnabled()
        if (kioskModeEnabled) return AppDimension.kioskHeight()
        val saved = devicePreferencesService
            .loadWindowHeight(AppDimension.appHeight())
        return saved.coerceAtLeast(AppDimension.minAppHeight(kioskModeEnabled))
    }

    fun isKioskMode(): Boolean {
        return devicePreferencesService.loadKioskModeEnabled()
    }

    /**
     * Only records the height. Frequent resize events therefore cost no preference writes, and the
     * value is saved when the app quits.
     */
    fun onWindowHeightChanged(height: Int) {
        pendingWindowHeight = height
    }

    private fun persistPendingWindowHeight() {
        pendingWindowHeight?.let {
            devicePreferencesService.saveWindowHeight(it)
            pendingWindowHeight = null
        }
    }

    /**
     * Always false off macOS, and false when the native storefront country is unknown. It decides
     * whether Help is offered in the menus on macOS.
     */
    private fun isUsStorefront(): Boolean {
        if (!systemService.isMac()) return false
        val countryCode = nativeAPI.getStorefrontCountryCode() ?: return false
        return countryCode == "US"
    }

    /**
     * Sends all thirteen menu-bar flags in one call. Callers must update the nativeMenu* fields
     * before calling this, because it reads them rather than recomputing them.
     */
    private fun updateNativeMenuIfMac() {
        if (!systemService.isMac()) return
        nativeAPI.updateMenuBarTimerMenuVisibility(
            hideJibbleVisible = nativeMenuHideJibbleVisible,
            clockInVisible = nativeMenuClockInVisible,
            clockOutVisible = nativeMenuClockOutVisible,
            startBreakVisible = nativeMenuStartBreakVisible,
            endBreakVisible = nativeMenuEndBreakVisible,
            addTimeEntryVisible = nativeMenuAddTimeEntryVisible,
            helpVisible = nativeMenuHelpVisible,
            signOutVisible = nativeMenuSignOutVisible,
            settingsVisible = nativeMenuSettingsVisible,
            checkForUpdatesVisible = nativeMenuCheckForUpdatesVisible,
            restoreDefaultSizeVisible = nativeMenuRestoreDefaultSizeVisible,
            quitVisible = nativeMenuQuitVisible,
            switchToPersonalModeVisible = nativeMenuSwitchToPersonalModeVisible
        )
    }

    /**
     * The hide item appears only when the window is neither minimized nor hidden. This method
     * refreshes the tray and the menu bar together.
     */
    private fun presentTrayShowOrHideJibbleVisibility() {
        trayHideJibbleVisible = !isWindowMinimized && isWindowVisible
        presentTrayMenu()
        nativeMenuHideJibbleVisible = !isWindowMinimized && isWindowVisible
        updateNativeMenuIfMac()
    }

    private fun presentMenuIconsVisibility() {
        // Help is shown on Windows, or on a Mac with a US storefront. Check-for-updates is shown
        // unless the autoUpdateEnabled system property reads "true". A missing property counts as
        // false, so the item stays visible.
        trayHelpVisible = systemService.isWindows() || isUsStorefront()
        trayCheckForUpdatesVisible = !System.getProperty("autoUpdateEnabled").toBoolean()
        trayOpenWebAppVisible =
            systemService.isWindows() && !devicePreferencesService.loadKioskModeEnabled()
        presentTrayMenu()
    }

    private fun presentTrayMenu() {
        // macOS uses the native menu bar instead of this custom menu. The tray flags are still
        // kept up to date, but they are not pushed to the view model there.
        if (systemService.isMac()) return
        viewModel?.showTrayMenuItems(trayMenuItems())
    }

    /**
     * Builds the menu in a fixed order. Show is always first. Hide comes next when allowed, then
     * the optional timer line, clock actions, help, update and web-app items, settings and
     * restore, and finally the mode switch, sign out and quit groups, separated as shown.
     */
    private fun trayMenuItems(): List<TrayMenuItemUI> {
        val items = mutableListOf<TrayMenuItemUI>()

        trayMenuItemsAction(
            items,
            TrayMenuAction.SHOW_JIBBLE,
            R.strings.tray_icon_show_jibble
        )
        if (trayHideJibbleVisible) {
            trayMenuItemsAction(
                items,
                TrayMenuAction.HIDE_JIBBLE,
                R.strings.tray_icon_hide_jibble
            )
        }
        items += TrayMenuSeparatorItemUI
        // The timer line gets its own trailing separator, so it appears only when a timer text is
        // present.
        trayTimerText?.let {
            items += TrayMenuTimerItemUI(trayTimerLabel(it))
            items += TrayMenuSeparatorItemUI
        }
        if (trayClockInVisible) {
            trayMenuItemsAction(
                items,
                TrayMenuAction.CLOCK_IN,
                R.strings.tray_clock_in
            )
        }
        if (trayClockOutVisible) {
            trayMenuItemsAction(
                items,
                TrayMenuAction.CLOCK_OUT,
                R.strings.tray_clock_out
            )
        }
        if (trayStartBreakVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.START_BREAK, R.strings.tray_start_break
            )
        }
        if (trayEndBreakVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.END_BREAK, R.strings.tray_end_break
            )
        }
        if (trayAddTimeEntryVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.ADD_TIME_ENTRY, R.strings.timer_action_add_time_entry
            )
        }
        if (trayAddHoursVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.ADD_HOURS, R.strings.timer_action_add_hours
            )
        }
        if (trayAnyClockActionVisible) {
            items += TrayMenuSeparatorItemUI
        }
        if (trayHelpVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.HELP, R.strings.tray_help
            )
            items += TrayMenuSeparatorItemUI
        }
        if (trayCheckForUpdatesVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.CHECK_FOR_UPDATES, R.strings.tray_check_for_updates
            )
        }
        if (trayOpenWebAppVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.OPEN_WEB_APP, R.strings.tray_open_web_app
            )
        }
        // One separator closes the updates and web-app group if either item was added.
        if (trayCheckForUpdatesVisible || trayOpenWebAppVisible) {
            items += TrayMenuSeparatorItemUI
        }
        if (traySettingsVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.SETTINGS, R.strings.settings_title
            )
        }
        if (trayRestoreDefaultSizeVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.RESTORE_DEFAULT_SIZE, R.strings.tray_restore_default_size
            )
        }

        items += TrayMenuSeparatorItemUI

        if (traySwitchToPersonalModeVisible) {
            trayMenuItemsAction(
                items,
                TrayMenuAction.SWITCH_TO_PERSONAL_MODE,
                R.strings.kiosk_settings_switch_to_personal_mode
            )
        }
        if (traySignOutVisible) {
            trayMenuItemsAction(
                items, TrayMenuAction.SIGN_OUT, R.strings.settings_sign_out
            )
        }
        if (trayQuitVisible) {
            trayMenuItemsAction(
                items,
                TrayMenuAction.QUIT,
                R.strings.tray_quit
            )
        }

        return items
    }

    /**
     * Shows the app name alone, or "name - timer label" while a timer text is set. Like the tray
     * menu, nothing is pushed on macOS.
     */
    private fun presentTrayTooltip() {
        if (systemService.isMac()) return
        val appName = R.strings.jibble.desc().localized()
        viewModel?.showTrayTooltip(
            trayTimerText?.let { "$appName - ${trayTimerLabel(it)}" } ?: appName
        )
    }

    /**
     * The highlight is reset and the items rebuilt before the menu is anchored at the given screen
     * coordinates, so a freshly opened menu has nothing highlighted.
     */
    fun trayMenuRequested(screenX: Int, screenY: Int) {
        trayMenuHighlightedAction = null
        presentTrayMenu()
        viewModel?.showTrayMenu(TrayMenuAnchorUI(screenX, screenY))
    }

    fun dismissTrayMenu() {
        viewModel?.showTrayMenu(null)
    }

    /**
     * Null clears the highlight, for example when the pointer leaves all items. The menu is
     * rebuilt so the highlighted flag moves to the new item.
     */
    fun trayMenuItemHovered(action: TrayMenuAction?) {
        trayMenuHighlightedAction = action
        presentTrayMenu()
    }

    fun trayMenuArrowDownPressed() {
        moveTrayMenuHighlight(delta = 1)
    }

    fun trayMenuArrowUpPressed() {
        moveTrayMenuHighlight(delta = -1)
    }

    /**
     * Does nothing when no item is highlighted.
     */
    fun trayMenuEnterPressed() {
        trayMenuHighlightedAction?.let(::trayMenuItemSelected)
    }

    /**
     * Only action items take part; separators and the timer line are skipped. With nothing
     * highlighted, or a highlighted action that is no longer listed, down selects the first item
     * and up the last. Otherwise the index wraps: with 5 actions at index 0, up gives ((0 - 1) % 5
     * + 5) % 5 = 4.
     */
    private fun moveTrayMenuHighlight(delta: Int) {
        val actions = trayMenuItems().filterIsInstance<TrayMenuActionItemUI>().map { it.action }
        if (actions.isEmpty()) return
        val n = actions.size
        val currentIndex = actions.indexOf(trayMenuHighlightedAction)
        trayMenuHighlightedAction = when {
            currentIndex == -1 -> if (delta > 0) actions.first() else actions.last()
            else -> actions[((currentIndex + delta) % n + n) % n]
        }
        presentTrayMenu()
    }

    /**
     * The current item list is rebuilt to make sure the action is still offered. A stale click or
     * keypress for an action that has since been hidden does nothing, and the menu stays open.
     */
    fun trayMenuItemSelected(action: TrayMenuAction) {
        val isAvailable = trayMenuItems()
            .filterIsInstance<TrayMenuActionItemUI>()
            .any { it.action == action }
        if (!isAvailable) return
        dismissTrayMenu()
        when (action) {
            TrayMenuAction.SHOW_JIBBLE -> showJibble()
            TrayMenuAction.HIDE_JIBBLE -> hideJibble()
            TrayMenuAction.CLOCK_IN -> trayClockIn()
            TrayMenuAction.CLOCK_OUT -> trayClockOut()
            TrayMenuAction.START_BREAK -> trayStartBreak()
            TrayMenuAction.END_BREAK -> trayEndBreak()
            TrayMenuAction.ADD_TIME_ENTRY -> trayAddTimeEntry()
            // Add-hours runs the same handler as add time entry.
            TrayMenuAction.ADD_HOURS -> trayAddTimeEntry()
            TrayMenuAction.HELP -> trayHelp()
            TrayMenuAction.CHECK_FOR_UPDATES -> trayCheckForUpdates()
            TrayMenuAction.OPEN_WEB_APP -> trayOpenWebApp()
            TrayMenuAction.SETTINGS -> trayOpenSettings()
            TrayMenuAction.RESTORE_DEFAULT_SIZE -> trayRestoreDefaultSize()
            TrayMenuAction.SWITCH_TO_PERSONAL_MODE -> traySwitchToPersonalMode()
            TrayMenuAction.SIGN_OUT -> traySignOut()
            TrayMenuAction.QUIT -> quitOrShowWarning()
        }
    }

    fun closeJibbleDialog() {
        viewModel?.showQuitJibbleWarning(show = false)
    }

    /**
     * Screenshot state takes the place of the plain clocked-in state. For example, a clocked-in
     * entry with screenshotRequired on macOS presents screenshots active and the clocked-in state
     * as false. On Windows with screenshots disabled in preferences, the clocked-in state is
     * presented instead. Clocked-out is presented exactly when there is no active entry.
     */
    private fun presentState(timeEntry: TimeEntry?) {
        val clockInActiveState = timeEntry != null &&
                (timeEntry.isClockIn() || timeEntry.isChangeActivity() || timeEntry.isEndBreak())
        val screenshotsActiveState = clockInActiveState &&
                policies?.screenshotRequired == true &&
                (
                        systemService.isMac() ||
                                (systemService.isWindows() && devicePreferencesService.loadScreenshotsEnabled())
                        )

        viewModel?.presentScreenshotsActiveState(screenshotsActiveState)
        viewModel?.presentClockInActiveState(clockInActiveState && !screenshotsActiveState)
        viewModel?.presentClockOutActiveState(!clockInActiveState)
        presentTrayClockActionsVisibility(timeEntry)
    }

    /**
     * Clock actions require a session and non-kiosk mode. For example, logged in and on a break
     * shows clock out and end break, and hides clock in and start break. A change-activity entry
     * matches none of the three states, so it shows no clock actions, but add time entry stays
     * visible.
     */
    private fun presentTrayClockActionsVisibility(timeEntry: TimeEntry?) {
        val isKiosk = devicePreferencesService.loadKioskModeEnabled()
        val loggedIn = userRepository.getSession() != null
        val isClockOut = timeEntry == null || timeEntry.isClockOut()
        val isClockedIn = timeEntry?.isClockIn() == true || timeEntry?.isEndBreak() == true
        val isOnBreak = timeEntry?.isStartBreak() == true
        val clockActionsVisible = loggedIn && !isKiosk
        val anyClockActionsVisible = clockActionsVisible && (isClockOut || isClockedIn || isOnBreak)
        trayClockInVisible = clockActionsVisible && isClockOut
        trayClockOutVisible = clockActionsVisible && (isClockedIn || isOnBreak)
        trayStartBreakVisible = clockActionsVisible && isClockedIn
        trayEndBreakVisible = clockActionsVisible && isOnBreak
        trayAddTimeEntryVisible = clockActionsVisible
        trayAddHoursVisible = clockActionsVisible // same behavior as add time entry
        traySignOutVisible = loggedIn && !isKiosk
        traySettingsVisible = loggedIn
        trayAnyClockActionVisible = anyClockActionsVisible
        trayRestoreDefaultSizeVisible = !isKiosk
        trayQuitVisible = true
        traySwitchToPersonalModeVisible = isKiosk
        presentTrayMenu()

        // The same derived values feed the menu-bar flags, so both menus follow the same rules.
        // The menu bar adds its own update item, shown whenever the user is logged in.
        updateNativeMenuItemsVisibility(
            clockActionsVisible = clockActionsVisible,
            isClockOut = isClockOut,
            isClockedIn = isClockedIn,
            isOnBreak = isOnBreak,
            isLoggedIn = loggedIn,
            isKiosk = isKiosk,
        )
        updateNativeMenuIfMac()
    }

    /**
     * Only writes fields. The caller must still call updateNativeMenuIfMac to send them.
     */
    private fun updateNativeMenuItemsVisibility(
        clockActionsVisible: Boolean,
        isClockOut: Boolean,
        isClockedIn: Boolean,
        isOnBreak: Boolean,
        isLoggedIn: Boolean,
        isKiosk: Boolean,
    ) {
        nativeMenuClockInVisible = clockActionsVisible && isClockOut
        nativeMenuClockOutVisible = clockActionsVisible && (isClockedIn || isOnBreak)
        nativeMenuStartBreakVisible = clockActionsVisible && isClockedIn
        nativeMenuEndBreakVisible = clockActionsVisible && isOnBreak
        nativeMenuAddTimeEntryVisible = clockActionsVisible
        nativeMenuSignOutVisible = isLoggedIn && !isKiosk
        nativeMenuSettingsVisible = isLoggedIn
        nativeMenuCheckForUpdatesVisible = isLoggedIn
        nativeMenuRestoreDefaultSizeVisible = !isKiosk
        nativeMenuQuitVisible = true
        nativeMenuSwitchToPersonalModeVisible = isKiosk
    }

    /**
     * Each branch handles one notification type. A payload of the wrong type returns quietly.
     * Branches that touch the network or repositories launch in scope so the publisher is not
     * blocked.
     */
    override fun notificationPublished(
        notification: PubSubNotification,
        attachment: Any?,
    ) {
        if (notification == PubSubNotification.LastTimeEntryUpdatedNotification) {
            val timeEntry = attachment as? TimeEntry ?: return
            lastTimeEntry = timeEntry
            presentState(timeEntry = lastTimeEntry)
        } else if (notification == PubSubNotification.TimeEntryUpdatedNotification) {
            val timeEntry = attachment as? TimeEntry ?: return
            if (lastTimeEntry?.timeEntryId == timeEntry.timeEntryId) {
                lastTimeEntry = timeEntry
                presentState(timeEntry = lastTimeEntry)
            }
        } else if (notification == PubSubNotification.TimeEntryDeletedNotification) {
            // Deleting the current entry triggers a reload on ioDispatcher. The result of
            // NotificationLastTimeEntryAction replaces lastTimeEntry and is presented back on the
            // main dispatcher.
            val timeEntry = attachment as? TimeEntry ?: return
            if (lastTimeEntry?.timeEntryId == timeEntry.timeEntryId) {
                scope.launch {
                    lastTimeEntry = withContext(ioDispatcher) { NotificationLastTimeEntryAction(this@MainInteractor)() }
                    presentState(timeEntry = lastTimeEntry)
                }
            }
        } else if (notification == PubSubNotification.OrganizationChangedNotification) {
            // NPS state is cleared before data is reloaded for the new organization.
            scope.launch {
                npsUseCase.clear()
                loadData()
            }
        } else if (notification == PubSubNotification.AlertNotification) {
            val message = attachment as? String ?: return
            viewModel?.showAlertNotification(message)
        } else if (notification == PubSubNotification.ResetUserData) {
            // The order matters. NPS clearing is started asynchronously, kiosk mode is left, the
            // default window height is saved and applied, and Koin is reset. Finally the UI is
            // presented with no time entry, which shows the clocked-out state.
            loggingService.info(getScopeName(), "ResetUserData received, resetting Koin modules")
            scope.launch { npsUseCase.clear() }
            if (devicePreferencesService.loadKioskModeEnabled()) {
                switchAppModeUseCase.switchToPersonalMode()
            }
            trayRestoreDefaultSize()
            viewModel?.resetKoin()
            presentState(null)
        } else if (notification == PubSubNotification.NoSessionInBackgroundError) {
            // The window is brought up and any collected errors are discarded.
            showJibble()
            errorBag.clear()
        } else if (notification == PubSubNotification.LanguageChanged) {
            loggingService.info(getScopeName(), "Restarting app")
            // The relaunch-pending flag is saved before the new instance starts. If launching
            // fails, the flag is cleared and this instance keeps running; otherwise it quits.
            devicePreferencesService.saveRelaunchPending(true)
            if (!systemService.launchNewInstance()) {
                devicePreferencesService.saveRelaunchPending(false)
                return
            }
            quit()
        } else if (notification == PubSubNotification.OfflineDataUploadInProgress) {
            offlineDataUploadInProgress = true
        } else if (notification == PubSubNotification.OfflineDataUploadFinished) {
            offlineDataUploadInProgress = false
        } else if (notification == PubSubNotification.PushNotification) {
            val message = attachment as? String ?: return
            if (!notificationsEnabledUseCase.isEnabled()) return
            if (systemService.isMac()) {
                nativeAPI.showNativeNotification(
                    R.strings.jibble.desc().localized(),
                    message
                )
            } else {
                viewModel?.showNotification(message)
            }
        } else if (notification == PubSubNotification.TrayActionRequiresWindow) {
            showJibble()
        } else if (notification == PubSubNotification.TrayTimerUpdated) {
            // Kiosk mode suppresses the timer. A payload that is not a String also clears it,
            // which removes the timer line and resets the tooltip to the app name.
            trayTimerText = if (devicePreferencesService.loadKioskModeEnabled()) {
                null
            } else {
                attachment as? String
            }
            presentTrayMenu()
            presentTrayTooltip()
        } else if (notification == PubSubNotification.RequestWindowHeight) {
            // Works like trayRestoreDefaultSize, but with a height supplied by the publisher.
            val height = attachment as? Int ?: return
            pendingWindowHeight = height
            devicePreferencesService.saveWindowHeight(height)
            viewModel?.applyWindowHeight(height)
        } else if (notification == PubSubNotification.ChangeAppMode) {
            // After a mode switch, the clock actions, menu icons and tooltip are all worked out
            // again from the current preferences and the held entry.
            viewModel?.showKioskModeEnabled(enabled = devicePreferencesService.loadKioskModeEnabled())
            if (devicePreferencesService.loadKioskModeEnabled()) {
                trayTimerText = null
            }
            viewModel?.reloadWindowPlacement()
            presentTrayClockActionsVisibility(lastTimeEntry)
            presentMenuIconsVisibility()
            presentTrayTooltip()
        } else if (notification == PubSubNotification.AnalyticsConsentGranted) {
            enableAnalytics()
        }
    }

    /**
     * Without a session this does nothing. Otherwise any sync still running from an earlier change
     * is cancelled before the new one starts, so only the latest organization settings finish
     * syncing.
     */
    override fun organizationChangedSettings(organization: Organization) {
        val personId = userRepository.getSession()?.personId ?: return
        scope.launch {
            debounceOrganizationChangedSettings?.cancel()
            debounceOrganizationChangedSettings = launch {
                OrganizationChangedSyncAction(this@MainInteractor, personId, organization)()
            }
        }
    }

    /**
     * A pending offline upload takes priority and shows its own warning. Otherwise an active
     * clock-in with a session outside kiosk mode either clocks out automatically or asks the user,
     * depending on preferences. Every other case quits at once.
     */
    fun quitOrShowWarning() {
        if (offlineDataUploadInProgress) {
            presentDataUploadInProgressWarning()
            return
        } else if (!devicePreferencesService.loadKioskModeEnabled() &&
            userRepository.getSession() != null &&
            isActiveClockIn(lastTimeEntry)
        ) {
            if (devicePreferencesService.loadAutoClockOutWhenAppClosesEnabled()) {
                clockOutAndQuit()
            } else {
                presentQuitPopup()
            }
        } else {
            quit()
        }
    }

    /**
     * The window is restored first so the dialog can be seen. A minimized window is only
     * un-minimized, and its visibility is left unchanged in that branch.
     */
    private fun presentQuitPopup() {
        if (isWindowMinimized) {
            changeMinimizeState(false)
        } else if (!isWindowVisible) {
            changeVisibilityState(true)
        }

        viewModel?.showQuitJibbleWarning(show = true, delegate = this)
    }

    private fun presentDataUploadInProgressWarning() {
        if (isWindowMinimized) {
            changeMinimizeState(false)
        } else if (!isWindowVisible) {
            changeVisibilityState(true)
        }
        viewModel?.showDataUploadInProgressWarning(true)
    }

    /**
     * Runs when the user confirms quitting despite the upload warning. It repeats the clock-in
     * checks of quitOrShowWarning but skips the upload check.
     */
    fun quitAnyway() {
        viewModel?.showDataUploadInProgressWarning(false)
        if (!devicePreferencesService.loadKioskModeEnabled() &&
            userRepository.getSession() != null &&
            isActiveClockIn(lastTimeEntry)
        ) {
            if (devicePreferencesService.loadAutoClockOutWhenAppClosesEnabled()) {
                clockOutAndQuit()
            } else {
                presentQuitPopup()
            }
        } else {
            quit()
        }
    }

    fun cancelDataUploadWarning() {
        viewModel?.showDataUploadInProgressWarning(false)
    }

    /**
     * The clock-out entry is built from person, which may be null. When person is null, the
     * launched job does nothing. Errors are gathered in errorBag and passed to presentErrors.
     */
    private fun clockOutAndQuit(): Job = scope.launch {
        val timeEntry = TimeEntry(person, TimeEntry.CLOCK_OUT)
        person?.let { currentPerson ->
            errorBag.wrapTask { clockOutAndQuit(timeEntry, currentPerson) }
            presentErrors()
        }
    }

    /**
     * Any pending window height is written before the view model is asked to quit, so the last
     * resize is kept.
     */
    fun quit() {
        loggingService.info(getScopeName(), "App closed")
        persistPendingWindowHeight()
        viewModel?.quitApp()
    }

    /**
     * Hides the window to the tray instead of quitting, and shows a notification whose text
     * depends on the platform.
     */
    fun close() {
        changeVisibilityState(false)
        val message = if (systemService.isMac()) {
            R.strings.tray_notification_text_macos.desc().localized()
        } else {
            R.strings.tray_notification_text_windows.desc().localized()
        }
        viewModel?.showNotification(message)
    }

    /**
     * Called back by the quit-warning dialog through this interactor's delegate role.
     */
    override fun closeJibbleApp() {
        quit()
    }

    override fun cancel() {
        viewModel?.showQuitJibbleWarning(show = false)
    }

    /**
     * A visible window has its minimized state toggled. A hidden one is shown and un-minimized.
     */
    fun trayAction() {
        dismissTrayMenu()
        if (isWindowVisible) {
            changeMinimizeState(!isWindowMinimized)
        } else {
            changeVisibilityState(true)
            changeMinimizeState(false)
        }
    }

    fun showJibble() {
        changeVisibilityState(true)
        changeMinimizeState(false)
    }

    /**
     * Minimizes without hiding. Does nothing if the window is already minimized.
     */
    fun hideJibble() {
        if (isWindowMinimized) return
        changeMinimizeState(true)
    }

    /**
     * The four clock actions publish the same notification and differ only in the integer payload,
     * so subscribers must branch on that value.
     */
    fun trayClockIn() {
        pubSubService.publish(PubSubNotification.TrayClockAction, 1)
    }

    fun trayClockOut() {
        pubSubService.publish(PubSubNotification.TrayClockAction, 0)
    }

    fun trayStartBreak() {
        pubSubService.publish(PubSubNotification.TrayClockAction, 3)
    }

    fun trayEndBreak() {
        pubSubService.publish(PubSubNotification.TrayClockAction, 4)
    }

    fun dismissAlertMessage() {
        viewModel?.showAlertNotification(null)
    }

    /**
     * The field is updated before the view model and the menus are refreshed, because
     * presentTrayShowOrHideJibbleVisibility reads it.
     */
    fun changeMinimizeState(isMinimized: Boolean) {
        isWindowMinimized = isMinimized
        viewModel?.showWindowMinimized(minimized = isWindowMinimized)
        presentTrayShowOrHideJibbleVisibility()
    }

    fun verifySingleInstanceIsRunning(): Boolean =
        verifySingleInstanceRunningUseCase.verifySingleInstanceIsRunning()

    /**
     * The window is brought to the front only when it becomes visible. Hiding never steals focus.
     */
    private fun changeVisibilityState(isVisible: Boolean) {
        isWindowVisible = isVisible
        presentWindowVisible()
        presentTrayShowOrHideJibbleVisibility()
        if (isVisible) {
            bringToFront()
        }
    }

    private fun bringToFront() {
        if (systemService.isMac()) {
            viewModel?.bringToFrontMacOS()
        } else if (systemService.isWindows()) {
            viewModel?.bringToFrontWindows()
        }
    }

    private fun presentWindowVisible() {
        viewModel?.showWindowVisible(visible = isWindowVisible)
    }

    internal fun enableAnalytics() {
        initializeSentry()
        // A sign-out reloads the services, and this interactor outlives them: the ones in use now
        // are switched on, not the ones it was built with.
        get<AnalyticsService>().setTrackingEnabled(true)
        get<SignUpAnalyticsUseCase>().flush()
    }

    /**
     * The flag is set before init, so repeated consent or tracking-enabled loads skip
     * reinitialization.
     */
    private fun initializeSentry() {
        if (sentryInitialized) return
        sentryInitialized = true
        Sentry.init { options ->
            options.dsn = "https://public@analytics.prod.service.example/1"
            options.environment = "prod"
            options.release = "${SystemService.getOSName()} ${SystemService.getOSVersion()}"
            options.dist = "46.2.7"
        }
    }

    /**
     * Titles are localized when each item is built. The highlight comes from comparing the action
     * with trayMenuHighlightedAction.
     */
    private fun trayMenuItemsAction(
        items: MutableList<TrayMenuItemUI>,
        action: TrayMenuAction,
        title: StringResource,
    ) {
        items += TrayMenuActionItemUI(
            action = action,
            title = title.desc().localized(),
            highlighted = action == trayMenuHighlightedAction,
        )
    }

    /**
     * Only asks for permission when notifications cannot already be shown, and does nothing off
     * macOS.
     */
    private fun initializeNotificationPermissionOnMacOS() {
        if (!systemService.isMac()) return
        if (!nativeAPI.canShowNotifications()) nativeAPI.requestShowNotificationPermission()
    }

    /**
     * The localized titles are passed by position, so their order must match the parameters of
     * setMenuBarTimerMenuCallback. They are localized once, with the locale chosen at startup.
     */
    private fun setupNativeMenuBar() {
        nativeMenuHelpVisible = isUsStorefront()
        nativeAPI.setMenuBarTimerMenuCallback(
            NativeMenuBarCallback(interactor = this),
            R.strings.tray_icon_show_jibble.desc().localized(),
            R.strings.tray_icon_hide_jibble.desc().localized(),
            R.strings.tray_clock_in.desc().localized(),
            R.strings.tray_clock_out.desc().localized(),
            R.strings.tray_start_break.desc().localized(),
            R.strings.tray_end_break.desc().localized(),
            R.strings.timer_action_add_time_entry.desc().localized(),
            R.strings.timer_action_add_hours.desc().localized(),
            R.strings.tray_help.desc().localized(),
            R.strings.tray_check_for_updates.desc().localized(),
            R.strings.settings_title.desc().localized(),
            R.strings.tray_restore_default_size.desc().localized(),
            R.strings.settings_sign_out.desc().localized(),
            R.strings.tray_quit.desc().localized(),
            R.strings.kiosk_settings_switch_to_personal_mode.desc().localized(),
        )
        if (systemService.isMac()) {
            nativeAPI.setMenuBarTimerTitle(
                title = "",
                imageData = R.images.ic_menubar_out_template.toByteArray(),
            )
        }
    }

    /**
     * Registers the callback that runs when a native notification is activated.
     */
    private fun setupNotificationActivationCallback() {
        nativeAPI.setNotificationActivationCallback(
            ShowJibbleActivationCallback(interactor = this),
        )
    }

    /**
     * Runs MonitorEventsAction on ioDispatcher. loadApp launches it as its own child coroutine.
     */
    internal suspend fun monitorEvents() {
        withContext(ioDispatcher) {
            MonitorEventsAction(this@MainInteractor)()
        }
    }

    /**
     * Policies are loaded on ioDispatcher before anything that depends on them. Analytics is
     * enabled only when person allows tracking. The tray icon is shown only off macOS. On Windows,
     * an update check is started when auto-update is enabled.
     */
    internal suspend fun loadData() {
        withContext(ioDispatcher) { loadPolicies() }
        if (person?.allowTracking == true) {
            enableAnalytics()
        }
        viewModel?.showTrayIconStyleMac(mac = systemService.isMac())
        viewModel?.showTrayVisible(!systemService.isMac())
        presentTrayTooltip()
        if (systemService.isWindows() && System.getProperty("autoUpdateEnabled").toBoolean()) {
            scope.launch { checkAppUpdate() }
        }
        presentState(lastTimeEntry)
        presentMenuIconsVisibility()
    }

    // Errors are only shown when at least one of them is not a connection error
    private fun presentErrors() {
        if (errorBag.errorList.any { it !is JibbleError.ConnectionError }) {
            viewModel?.presentError(errorBag)
        }
    }

    /**
     * Uses the same three entry kinds that presentState treats as an active clock-in.
     */
    private fun isActiveClockIn(timeEntry: TimeEntry?): Boolean =
        timeEntry?.isClockIn() == true ||
                timeEntry?.isChangeActivity() == true ||
                timeEntry?.isEndBreak() == true
}
