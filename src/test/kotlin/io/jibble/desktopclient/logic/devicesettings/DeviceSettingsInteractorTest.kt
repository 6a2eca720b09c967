package io.jibble.desktopclient.logic.devicesettings

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.posthog.java.PostHog
import dev.icerock.moko.resources.StringResource
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.JibbleDatabase
import io.jibble.desktopclient.R
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.data.PermissionsQueries
import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Project
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.SubscriptionFeature
import io.jibble.desktopclient.domain.SubscriptionPlan
import io.jibble.desktopclient.domain.SubscriptionPrice
import io.jibble.desktopclient.domain.SubscriptionRestriction
import io.jibble.desktopclient.domain.SubscriptionRestrictionDescription
import io.jibble.desktopclient.domain.TrackTimeReminderSettings
import io.jibble.desktopclient.domain.ui.ActivityViewModel
import io.jibble.desktopclient.domain.ui.SubscriptionBadgeUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderDayUI
import io.jibble.desktopclient.domain.ui.TrackTimeReminderTimeUI
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor.Companion.BadgeType
import io.jibble.desktopclient.logic.devicesettings.DeviceSettingsInteractor.Companion.TrackTimeReminderBoundary
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ActivityRepository
import io.jibble.desktopclient.repository.BreakRepository
import io.jibble.desktopclient.repository.GeofenceRepository
import io.jibble.desktopclient.repository.ImportDrainLoop
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ProjectRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DelayedRequestService
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceMacOS
import io.jibble.desktopclient.service.local.LaunchOnOSStartServiceWindows
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.WindowsRegistryService
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.db.LocalDataSource
import io.jibble.desktopclient.service.local.db.LocalImportActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportProjectDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedActivityDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedProjectDataSource
import io.jibble.desktopclient.service.local.db.LocalOrganizationDataSource
import io.jibble.desktopclient.service.local.db.LocalPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalPoliciesDataSource
import io.jibble.desktopclient.service.local.db.LocalSubscriptionDataSource
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBreakDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteGeofenceDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePermissionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteSubscriptionDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase
import io.jibble.desktopclient.usecase.launchOnOSStart.LaunchOnOSStartUseCase
import io.jibble.desktopclient.usecase.trackTimeReminder.TrackTimeReminderUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.lang.reflect.Proxy
import java.util.Collections
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The device settings screen of a signed-in person whose data is in the local database, while
 * every server call fails as if offline (requests are stopped inside the HTTP client). The view
 * is a recording presenter.
 */
@ExtendWith(TempHome::class)
class DeviceSettingsInteractorTest {
    companion object {
        private const val PERSON_ID = "p1"
        private const val ORGANIZATION_ID = "o1"
    }

    /** Last arguments of every presenter call, by method name. */
    private val shown: MutableMap<String, List<Any?>> = Collections.synchronizedMap(mutableMapOf())
    private val presenter = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(DeviceSettingsContract::class.java),
    ) { _, method, args ->
        shown[method.name] = args?.toList().orEmpty()
        if (method.name == "showActivityIndicator" && args?.first() == false) loadsFinished++
        null
    } as DeviceSettingsContract

    @Volatile
    private var loadsFinished = 0

    private val storage = SafeStorageService()
    private val logging = LoggingService(FileService())
    private val nativeAPI = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeAPIInterface::class.java)) { _, method, _ ->
        // Notifications are allowed by the OS; nothing else is answered.
        if (method.returnType == Boolean::class.javaPrimitiveType) method.name == "canShowNotifications" else null
    } as NativeAPIInterface
    private val system = SystemService(storage, logging, CrashAnalyticsService(), nativeAPI)
    private val preferences = DevicePreferencesService(storage)
    private val systemTime = SystemTimeService(preferences)
    private val spikes = object : SpikeMonitoringServiceContract {
        override fun evaluate(tag: String, oneRequestInSeconds: Int) = Unit
    }
    private val analytics = AnalyticsService(storage, spikes, system, PostHog.Builder("test").host("http://127.0.0.1:9").build())
    private val ktor = KtorProvider(
        InternalRateLimitUseCase(logging, analytics), DelayedRequestService(), storage, UUIDGeneratorService(), logging, system,
        PubSubService(),
    ).also { provider ->
        // Offline: no request leaves the client.
        for (client in listOf(provider.apiService, provider.jsonApiServiceWithoutBaseUrl)) {
            client.plugin(HttpSend).intercept { throw JibbleError.ConnectionError }
        }
    }
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { JibbleDatabase.Schema.create(it) }
    private val database = JibbleDatabase(driver)
    private val drainLoop = ImportDrainLoop(logging)
    private val notificationsEnabled = NotificationsEnabledUseCase(system, preferences, nativeAPI)
    private val reminders = TrackTimeReminderUseCase(notificationsEnabled, preferences, systemTime, PubSubService(), logging)

    private fun interactor(): DeviceSettingsInteractor {
        val localPermissions = Class.forName("io.jibble.desktopclient.service.local.db.LocalPermissionsDataSource")
            .getConstructor(PermissionsQueries::class.java, Mutex::class.java)
            .newInstance(database.permissionsQueries, Mutex())
        val permissionsRepository = PermissionsRepository::class.java.declaredConstructors.single()
            .newInstance(RemotePermissionsDataSource(ktor), localPermissions) as PermissionsRepository
        return DeviceSettingsInteractor(
            userRepository = UserRepository(unreachedCollaborator<UserService>(), storage, LocalDataSource(driver), system),
            personRepository = PersonRepository(
                RemotePersonDataSource(spikes, ktor, systemTime),
                unreachedCollaborator<SocketService>(),
                LocalPersonDataSource(database.personQueries, Mutex()),
                LocalPoliciesDataSource(database.policiesQueries, Mutex()),
                LocalOrganizationDataSource(database.organizationQueries, Mutex()),
                unreachedCollaborator<LocalImportPersonDataSource>(),
                unreachedCollaborator<LocalImportedPersonDataSource>(),
                drainLoop,
                logging,
            ),
            projectRepository = ProjectRepository(
                RemoteProjectDataSource(ktor),
                unreachedCollaborator<LocalImportProjectDataSource>(),
                unreachedCollaborator<LocalImportedProjectDataSource>(),
                drainLoop,
                logging,
            ),
            activityRepository = ActivityRepository(
                RemoteActivityDataSource(ktor),
                unreachedCollaborator<LocalImportActivityDataSource>(),
                unreachedCollaborator<LocalImportedActivityDataSource>(),
                drainLoop,
                logging,
            ),
            geofenceRepository = GeofenceRepository(RemoteGeofenceDataSource(ktor)),
            subscriptionRepository = SubscriptionRepository(
                RemoteSubscriptionDataSource(ktor),
                LocalSubscriptionDataSource(database.subscriptionQueries, Mutex()),
            ),
            // Only read by the last-entry check, which these screens don't use.
            timeEntryRepository = unreachedCollaborator<TimeEntryRepository>(),
            breakRepository = BreakRepository(RemoteBreakDataSource(ktor)),
            permissionsRepository = permissionsRepository,
            launchOnOSStartUseCase = LaunchOnOSStartUseCase(
                DeviceService(),
                LaunchOnOSStartServiceWindows(WindowsRegistryService()),
                LaunchOnOSStartServiceMacOS(nativeAPI),
            ),
            formatWebUrlUseCase = FormatWebUrlUseCase(system),
            notificationsEnabledUseCase = notificationsEnabled,
            trackTimeReminderUseCase = reminders,
            devicePreferencesService = preferences,
            deviceService = DeviceService(),
            nativeAPIInterface = nativeAPI,
            loggingService = logging,
            systemService = system,
            analyticsService = analytics,
            dateTimeFormatService = DateTimeFormatService(systemTime, GenericFormatterService()),
            systemTimeService = systemTime,
            coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), logging),
            delegate = object : DeviceSettingsDelegate {
                override fun closeDeviceSettingsWindow() = Unit
            },
            ioDispatcher = Dispatchers.Unconfined,
            mainDispatcher = Dispatchers.Unconfined,
        ).also { it.viewModel = presenter }
    }

    private fun restriction(code: String, badgeTitle: String = "Ultimate") = SubscriptionRestriction(
        type = SubscriptionRestriction.RESTRICTION_INFORMATION,
        description = SubscriptionRestrictionDescription(
            restricted = true,
            badgeTitle = badgeTitle,
            tooltip = "Upgrade to use $code",
            helpArticleURL = "https://help.example/$code",
        ),
        code = code,
    )

    /** Signs the person in and stores what the app keeps offline: person, policies, plan, permissions. */
    private fun signedIn(
        restrictions: List<SubscriptionRestriction> = emptyList(),
        activityRequired: Boolean = false,
        timeFormat: String? = null,
    ) = runBlocking {
        storage.saveSession(
            Session(authToken = "token", refreshToken = "refresh", personId = PERSON_ID, organizationId = ORGANIZATION_ID,
                environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE)
        )
        LocalPersonDataSource(database.personQueries, Mutex()).savePerson(
            Person(PERSON_ID, "Ada").apply { this.timeFormat = timeFormat }
        )
        LocalPoliciesDataSource(database.policiesQueries, Mutex()).savePolicies(
            Policies(
                activityRequired = activityRequired,
                clockInBeforeStart = null, clockInAfterStart = null, clockOutBeforeEnd = null, clockOutAfterEnd = null,
                clockInBeforeAndAfterStartTime = null, clockOutBeforeAndAfterEndTime = null, beforeAutoClockOut = null,
                locationLeaveAutoClockOut = null,
            ),
            PERSON_ID,
        )
        LocalSubscriptionDataSource(database.subscriptionQueries, Mutex()).saveSubscription(
            Subscription(
                id = "s1", organizationId = ORGANIZATION_ID, status = Subscription.SUBSCRIPTION_STATUS_ACTIVE,
                plan = SubscriptionPlan("plan", SubscriptionFeature("features", "Essential", restrictions), SubscriptionPrice("USD")),
                externalSubscriptionJson = null, externalSubscription = null, unitCount = 1, trialEndsAt = null,
            )
        )
        database.permissionsQueries.insertPermissions(Permissions(emptyList()).toPermissionsEntity(PERSON_ID))
    }

    private fun DeviceSettingsInteractor.loaded(): DeviceSettingsInteractor {
        val before = loadsFinished
        loadData()
        val deadline = System.currentTimeMillis() + 10_000
        while (loadsFinished == before && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertTrue(loadsFinished > before, "loading did not finish")
        return this
    }

    private fun last(method: String): Any? = shown[method]?.firstOrNull()

    private fun text(resource: StringResource) = resource.desc().localized()

    @AfterEach
    fun clearStorage() {
        preferences.clear()
        driver.close()
    }

    @Test
    fun `offline loading shows the stored device settings and the person's defaults`() {
        assumeTrue(!DeviceService().isMac())
        signedIn()
        preferences.saveClockInWhenAppLaunchesEnabled(true)
        preferences.saveWhenDesktopSleepsOption("CREATE_CLOCK_OUT")
        preferences.saveScreenshotsEnabled(true)
        preferences.saveDefaultActivity(PERSON_ID, Activity("a1", "Design", "#FF0000"))
        preferences.saveDefaultProject(PERSON_ID, Project("pr1", "Website"))
        preferences.saveTrackTimeReminderSettings(PERSON_ID, TrackTimeReminderSettings(enabled = true, intervalMinutes = 30))

        interactor().loaded()

        assertEquals(true, last("showClockInWhenAppLaunchesChecked"))
        assertEquals(text(R.strings.general_settings_option_clock_out), last("showWhenDesktopSleepsSelectedOption"))
        assertEquals(text(R.strings.general_settings_option_do_nothing), last("showWhenDesktopLocksSelectedOption"))
        assertEquals(true, last("showScreenshotsChecked"))
        assertEquals("Design", (last("showSelectedActivity") as ActivityViewModel).name)
        assertEquals("Website", last("showSelectedProject"))
        assertEquals("30", last("showTrackTimeReminderInterval"))
        assertEquals(true, last("showTrackTimeRemindersChecked"))
        assertEquals(text(R.strings.general_settings_clock_out_when_closes_title_windows), last("showClockOutWhenAppClosesText"))
        // The failed lists are reported (right after loading ends), and the plan allows every
        // setting.
        val deadline = System.currentTimeMillis() + 5_000
        while (last("presentError") == null && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertNotNull(last("presentError"))
        assertEquals(true, last("showClockInWhenAppLaunchesEnabled"))
        assertNull(last("showClockInWhenAppLaunchesBadge"))
    }

    @Test
    fun `a plan without desktop automations disables them, shows its badge and refuses the toggles`() {
        signedIn(restrictions = listOf(restriction("DesktopAutoClockInOut"), restriction("DesktopSleepLockDetection", "Growth")))
        val interactor = interactor().loaded()

        assertEquals(false, last("showClockInWhenAppLaunchesEnabled"))
        assertEquals(false, last("showWhenDesktopSleepsEnabled"))
        assertEquals(true, last("showDefaultActivityEnabled"))
        val badge = last("showClockOutWhenAppClosesBadge") as SubscriptionBadgeUI
        assertEquals(SubscriptionBadgeUI.Style.ULTIMATE, badge.style)
        assertEquals("Upgrade to use DesktopAutoClockInOut", badge.featureDescription)
        assertEquals(SubscriptionBadgeUI.Style.GROWTH, (last("showWhenDesktopLocksBadge") as SubscriptionBadgeUI).style)

        interactor.toggleClockInWhenAppLaunches()
        interactor.toggleClockOutWhenAppCloses()
        shown.remove("showSelectWhenDesktopSleepsDropdownExpanded")
        interactor.showWhenDesktopSleeps()

        assertEquals(false, preferences.loadAutoClockInWhenAppLaunchesEnabled())
        assertEquals(false, preferences.loadAutoClockOutWhenAppClosesEnabled())
        assertNull(shown["showSelectWhenDesktopSleepsDropdownExpanded"])

        // Hovering a badge opens its popup; leaving closes it again.
        interactor.onBadgeHoverChanged(BadgeType.CLOCK_IN_WHEN_APP_LAUNCHES, true)
        assertEquals(true, (last("showClockInWhenAppLaunchesBadge") as SubscriptionBadgeUI).popupVisible)
        assertEquals(false, (last("showClockOutWhenAppClosesBadge") as SubscriptionBadgeUI).popupVisible)
        interactor.onBadgeHoverChanged(BadgeType.CLOCK_IN_WHEN_APP_LAUNCHES, false)
        assertEquals(false, (last("showClockInWhenAppLaunchesBadge") as SubscriptionBadgeUI).popupVisible)
    }

    @Test
    fun `toggles are stored, and clocking in at launch flags a required activity without a default`() {
        assumeTrue(!DeviceService().isMac())
        signedIn(activityRequired = true)
        val interactor = interactor().loaded()
        assertEquals(false, last("showActivityRequiredErrorVisible"))

        interactor.toggleClockInWhenAppLaunches()
        assertEquals(true, preferences.loadAutoClockInWhenAppLaunchesEnabled())
        assertEquals(true, last("showClockInWhenAppLaunchesChecked"))
        assertEquals(true, last("showActivityRequiredErrorVisible"))
        assertEquals(text(R.strings.general_settings_auto_clock_in_activity_required), last("showActivityDropdownErrorText"))

        interactor.toggleClockOutWhenAppCloses()
        interactor.toggleScreenshots()
        assertEquals(true, preferences.loadAutoClockOutWhenAppClosesEnabled())
        assertEquals(true, preferences.loadScreenshotsEnabled())
        assertEquals(true, last("showScreenshotsChecked"))

        // Without break types a break can be chosen for sleep; it is saved and shown.
        interactor.selectWhenDesktopSleeps("CREATE_BREAK")
        assertEquals("CREATE_BREAK", preferences.loadWhenDesktopSleepsOption())
        assertEquals(text(R.strings.general_settings_option_create_break), last("showWhenDesktopSleepsSelectedOption"))
        assertEquals(false, last("showSelectWhenDesktopSleepsDropdownExpanded"))
    }

    @Test
    fun `reminder changes are checked before they are saved`() {
        signedIn(timeFormat = Person.TIME_FORMAT_12_HOURS)
        preferences.saveTrackTimeReminderSettings(PERSON_ID, TrackTimeReminderSettings(enabled = true, days = setOf(1)))
        val interactor = interactor().loaded()
        assertEquals(TrackTimeReminderTimeUI("9", "00", "am"), last("showTrackTimeReminderStartTime"))

        // An interval under five minutes is refused and the saved one comes back.
        interactor.changeTrackTimeReminderInterval("3")
        assertEquals(true, last("showTrackTimeReminderIntervalErrorVisible"))
        interactor.commitTrackTimeReminderInterval()
        assertEquals("10", last("showTrackTimeReminderInterval"))
        interactor.changeTrackTimeReminderInterval("45")
        interactor.commitTrackTimeReminderInterval()
        assertEquals(45, preferences.loadTrackTimeReminderSettings(PERSON_ID).intervalMinutes)

        // 9 pm would start after the 6 pm stop.
        interactor.selectTrackTimeReminderMeridiem(TrackTimeReminderBoundary.START, "pm")
        assertEquals(true, last("showTrackTimeReminderTimeErrorVisible"))
        assertEquals(9, preferences.loadTrackTimeReminderSettings(PERSON_ID).start.hour)
        interactor.selectTrackTimeReminderMeridiem(TrackTimeReminderBoundary.STOP, "pm")
        assertEquals(false, last("showTrackTimeReminderTimeErrorVisible"))

        // The only day left can't be removed; another can be added.
        interactor.toggleTrackTimeReminderDay(1)
        assertEquals(true, last("showTrackTimeReminderDaysErrorVisible"))
        interactor.toggleTrackTimeReminderDay(3)
        assertEquals(setOf(1, 3), preferences.loadTrackTimeReminderSettings(PERSON_ID).days)
        @Suppress("UNCHECKED_CAST")
        val days = last("showTrackTimeReminderDays") as List<TrackTimeReminderDayUI>
        assertEquals(listOf(1, 3), days.filter { it.checked }.map { it.dayOfWeek })

        // Turning reminders off also locks their options.
        interactor.toggleTrackTimeReminders()
        assertEquals(false, preferences.loadTrackTimeReminderSettings(PERSON_ID).enabled)
        assertEquals(false, last("showTrackTimeReminderOptionsEnabled"))
        interactor.toggleTrackTimeReminderDay(5)
        assertEquals(setOf(1, 3), preferences.loadTrackTimeReminderSettings(PERSON_ID).days)
    }
}
