package io.jibble.desktopclient.logic.settings.main

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.AutoUpdateRepository
import io.jibble.desktopclient.repository.ImportDrainLoop
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.SubscriptionRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.DeviceService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LocalEventsService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.db.LocalDataSource
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalOrganizationDataSource
import io.jibble.desktopclient.service.local.db.LocalPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalPoliciesDataSource
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.socket.SocketServiceTransportContract
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.NotificationsEnabledUseCase
import io.jibble.desktopclient.usecase.SetTimeEntryMetadataUseCase
import io.jibble.desktopclient.usecase.SignUpAnalyticsUseCase
import io.jibble.desktopclient.usecase.SwitchAppModeUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.VerifySingleInstanceRunningUseCase
import io.jibble.desktopclient.usecase.nps.NpsUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.extension.ExtendWith

/**
 * Quitting the app: a running offline upload or an active clock-in is never left behind without a
 * warning. The window is a recording presenter; collaborators of other paths are never reached.
 */
@ExtendWith(TempHome::class)
class MainInteractorQuitTest {
    /** Presenter calls in order, as "name(args)". */
    private val calls = mutableListOf<String>()
    private val presenter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MainContract::class.java)) { _, method, args ->
        calls += "${method.name}(${args?.joinToString() ?: ""})"
        null
    } as MainContract

    private val storage = SafeStorageService()
    private val logging = LoggingService(FileService())
    private val nativeAPI = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeAPIInterface::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as NativeAPIInterface
    private val system = SystemService(storage, logging, CrashAnalyticsService(), nativeAPI)
    private val preferences = DevicePreferencesService(storage)
    private val pubSub = PubSubService()
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY)
    private val socketTransport = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SocketServiceTransportContract::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as SocketServiceTransportContract

    private val interactor = MainInteractor(
        verifySingleInstanceRunningUseCase = unreachedCollaborator<VerifySingleInstanceRunningUseCase>(),
        formatWebUrlUseCase = FormatWebUrlUseCase(system),
        setTimeEntryMetadataUseCase = unreachedCollaborator<SetTimeEntryMetadataUseCase>(),
        syncDataUseCase = unreachedCollaborator<SyncDataUseCase>(),
        userRepository = UserRepository(unreachedCollaborator<UserService>(), storage, LocalDataSource(driver), system),
        timeEntryRepository = unreachedCollaborator<TimeEntryRepository>(),
        personRepository = PersonRepository(
            unreachedCollaborator<RemotePersonDataSource>(),
            SocketService(socketTransport, logging),
            unreachedCollaborator<LocalPersonDataSource>(),
            unreachedCollaborator<LocalPoliciesDataSource>(),
            unreachedCollaborator<LocalOrganizationDataSource>(),
            unreachedCollaborator<LocalImportPersonDataSource>(),
            unreachedCollaborator<LocalImportedPersonDataSource>(),
            ImportDrainLoop(logging),
            logging,
        ),
        subscriptionRepository = unreachedCollaborator<SubscriptionRepository>(),
        pubSubService = pubSub,
        systemService = system,
        loggingService = logging,
        deviceService = DeviceService(),
        devicePreferencesService = preferences,
        autoUpdateRepository = unreachedCollaborator<AutoUpdateRepository>(),
        localEventService = LocalEventsService(logging),
        analyticsService = unreachedCollaborator<AnalyticsService>(),
        signUpAnalyticsUseCase = unreachedCollaborator<SignUpAnalyticsUseCase>(),
        nativeAPI = nativeAPI,
        notificationsEnabledUseCase = NotificationsEnabledUseCase(system, preferences, nativeAPI),
        npsUseCase = unreachedCollaborator<NpsUseCase>(),
        switchAppModeUseCase = unreachedCollaborator<SwitchAppModeUseCase>(),
        crashAnalyticsService = CrashAnalyticsService(),
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), logging),
        mainDispatcher = Dispatchers.Unconfined,
        ioDispatcher = Dispatchers.Unconfined,
    ).also { it.viewModel = presenter }

    @AfterEach
    fun clearPreferences() {
        preferences.clear()
        driver.close()
    }

    private fun signedInAndClockedIn() {
        storage.saveSession(
            Session(authToken = "token", refreshToken = "refresh", personId = "p1", organizationId = "o1",
                environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE)
        )
        pubSub.publish(PubSubNotification.LastTimeEntryUpdatedNotification, TimeEntry(Person("p1"), TimeEntry.CLOCK_IN))
        calls.clear()
    }

    private fun quitRequests() = calls.filter { it.startsWith("quitApp") || it.startsWith("showQuitJibbleWarning") ||
        it.startsWith("showDataUploadInProgressWarning") }

    @Test
    fun `quitting during an offline upload warns first, and quit anyway quits when nobody is clocked in`() {
        pubSub.publish(PubSubNotification.OfflineDataUploadInProgress, null)

        interactor.quitOrShowWarning()
        assertEquals(listOf("showDataUploadInProgressWarning(true)"), quitRequests())

        interactor.quitAnyway()
        assertEquals(
            listOf("showDataUploadInProgressWarning(true)", "showDataUploadInProgressWarning(false)", "quitApp()"),
            quitRequests(),
        )
    }

    @Test
    fun `a clocked-in person is asked before quitting, and can cancel`() {
        signedInAndClockedIn()

        interactor.quitOrShowWarning()
        interactor.cancel()

        assertEquals(2, quitRequests().size)
        assertEquals(true, quitRequests()[0].startsWith("showQuitJibbleWarning(true"))
        assertEquals("showQuitJibbleWarning(false, null)", quitRequests()[1])
    }

    @Test
    fun `kiosk mode, or a finished upload with nobody clocked in, quits at once`() {
        signedInAndClockedIn()
        preferences.saveKioskModeEnabled(true)
        interactor.quitOrShowWarning()
        assertEquals(listOf("quitApp()"), quitRequests())

        calls.clear()
        preferences.saveKioskModeEnabled(false)
        pubSub.publish(PubSubNotification.OfflineDataUploadInProgress, null)
        pubSub.publish(PubSubNotification.OfflineDataUploadFinished, null)
        pubSub.publish(PubSubNotification.LastTimeEntryUpdatedNotification, TimeEntry(Person("p1"), TimeEntry.CLOCK_OUT))
        interactor.quitOrShowWarning()
        assertEquals(listOf("quitApp()"), quitRequests())
    }
}
