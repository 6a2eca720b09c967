package io.jibble.desktopclient.logic.settings

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import com.posthog.java.PostHog
import io.jibble.desktopclient.JibbleDatabase
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.data.PermissionsQueries
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.domain.PermissionsPolicy
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ImportDrainLoop
import io.jibble.desktopclient.repository.OrganizationRepository
import io.jibble.desktopclient.repository.PermissionsRepository
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.UserRepository
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DelayedRequestService
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.db.LocalDataSource
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalOrganizationDataSource
import io.jibble.desktopclient.service.local.db.LocalPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalPoliciesDataSource
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.remote.datasource.RemoteOrganizationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePermissionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.ui.settings.SettingsViewModel
import io.jibble.desktopclient.usecase.FormatWebUrlUseCase
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import io.jibble.desktopclient.usecase.OrganizationFreshnessUseCase
import io.jibble.desktopclient.usecase.SyncDataUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.lang.reflect.Proxy
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The settings hub of a signed-in person while every server call fails as if offline (requests
 * are stopped inside the HTTP client); permissions come from the local database. The screen is
 * the real SettingsViewModel.
 */
@ExtendWith(TempHome::class)
class SettingsInteractorTest {
    private val storage = SafeStorageService()
    private val logging = LoggingService(FileService())
    private val nativeAPI = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeAPIInterface::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as NativeAPIInterface
    private val system = SystemService(storage, logging, CrashAnalyticsService(), nativeAPI)
    private val systemTime = SystemTimeService(DevicePreferencesService(storage))
    private val spikes = object : SpikeMonitoringServiceContract {
        override fun evaluate(tag: String, oneRequestInSeconds: Int) = Unit
    }
    private val ktor = KtorProvider(
        InternalRateLimitUseCase(logging, AnalyticsService(storage, spikes, system, PostHog.Builder("test").host("http://127.0.0.1:9").build())),
        DelayedRequestService(), storage, UUIDGeneratorService(), logging, system, PubSubService(),
    ).also { provider ->
        // Offline: no request leaves the client.
        for (client in listOf(provider.apiService, provider.jsonApiServiceWithoutBaseUrl)) {
            client.plugin(HttpSend).intercept { throw JibbleError.ConnectionError }
        }
    }
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).also { JibbleDatabase.Schema.create(it) }
    private val database = JibbleDatabase(driver)
    private val navigation = mutableListOf<String>()

    private val interactor: SettingsInteractor
    private val viewModel: SettingsViewModel

    init {
        val localPermissions = Class.forName("io.jibble.desktopclient.service.local.db.LocalPermissionsDataSource")
            .getConstructor(PermissionsQueries::class.java, Mutex::class.java)
            .newInstance(database.permissionsQueries, Mutex())
        val socketTransport = Proxy.newProxyInstance(
            javaClass.classLoader,
            arrayOf(io.jibble.desktopclient.service.socket.SocketServiceTransportContract::class.java),
        ) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null }
            as io.jibble.desktopclient.service.socket.SocketServiceTransportContract
        interactor = SettingsInteractor(
            formatWebUrlUseCase = FormatWebUrlUseCase(system),
            systemService = system,
            organizationFreshnessUseCase = OrganizationFreshnessUseCase(systemTime),
            organizationRepository = OrganizationRepository(RemoteOrganizationDataSource(ktor)),
            userRepository = UserRepository(unreachedCollaborator<UserService>(), storage, LocalDataSource(driver), system),
            personRepository = PersonRepository(
                RemotePersonDataSource(spikes, ktor, systemTime),
                SocketService(socketTransport, logging),
                LocalPersonDataSource(database.personQueries, Mutex()),
                LocalPoliciesDataSource(database.policiesQueries, Mutex()),
                LocalOrganizationDataSource(database.organizationQueries, Mutex()),
                unreachedCollaborator<LocalImportPersonDataSource>(),
                unreachedCollaborator<LocalImportedPersonDataSource>(),
                ImportDrainLoop(logging),
                logging,
            ),
            permissionsRepository = PermissionsRepository::class.java.declaredConstructors.single()
                .newInstance(RemotePermissionsDataSource(ktor), localPermissions) as PermissionsRepository,
            loggingService = logging,
            pubSubService = PubSubService(),
            // Only used by sign-out, which these tests don't reach.
            syncDataUseCase = unreachedCollaborator<SyncDataUseCase>(),
            coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), logging),
            delegate = object : SettingsDelegate {
                override fun dismissSettings() { navigation += "dismiss" }
                override fun signOut() { navigation += "signOut" }
                override fun openDeviceSettings() { navigation += "deviceSettings" }
                override fun openDeveloperTools() { navigation += "developerTools" }
                override fun openKioskMode() { navigation += "kiosk" }
                override fun openImportData() { navigation += "import" }
                override fun selectedLanguage() { navigation += "language" }
            },
            ioDispatcher = Dispatchers.Unconfined,
            mainDispatcher = Dispatchers.Unconfined,
        )
        viewModel = SettingsViewModel(interactor)
        interactor.viewModel = viewModel
    }

    @AfterEach
    fun clearStorage() {
        storage.clear()
        driver.close()
    }

    private fun signedIn() {
        storage.saveSession(
            Session(authToken = "token", refreshToken = "refresh", personId = "p1", organizationId = "o1",
                environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE)
        )
    }

    /** Loads and waits until the kiosk entry, set late in loading, shows [kioskVisible]. */
    private fun loadUntilKioskVisibleIs(kioskVisible: Boolean) {
        interactor.loadData()
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.kioskButtonVisible != kioskVisible && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(kioskVisible, viewModel.kioskButtonVisible)
    }

    private fun permit(vararg permissions: String) {
        database.permissionsQueries.insertPermissions(
            Permissions(permissions.map { PermissionsPolicy(it) }).toPermissionsEntity("p1")
        )
    }

    @Test
    fun `offline, the organizations are hidden and the online actions disabled until the network is back`() {
        signedIn()
        permit(Permissions.KIOSK_ALLOWED, Permissions.CLOCK_IN_AND_OUT_FOR_MANAGED_PEOPLE)

        loadUntilKioskVisibleIs(true)

        assertNotNull(viewModel.message)
        assertEquals("46.2.7", viewModel.version)
        assertEquals(false, viewModel.organizationListVisible)
        assertEquals(false, viewModel.settingsButtonEnabled)
        assertEquals(false, viewModel.kioskButtonEnabled)
        assertEquals(false, viewModel.importDataEnabled)

        interactor.networkConnectionRestored()

        assertEquals(true, viewModel.organizationListVisible)
        assertEquals(true, viewModel.settingsButtonEnabled)
        assertEquals(true, viewModel.kioskButtonEnabled)
    }

    @Test
    fun `kiosk mode needs a clock-in-for-others permission too, and navigation goes to the delegate`() {
        signedIn()
        permit(Permissions.KIOSK_ALLOWED, Permissions.CLOCK_IN_AND_OUT_FOR_ANY_PERSON)
        loadUntilKioskVisibleIs(true)
        permit(Permissions.KIOSK_ALLOWED)
        loadUntilKioskVisibleIs(false)

        interactor.openKioskMode()
        interactor.openSettings()
        interactor.selectLanguage()
        assertEquals(listOf("dismiss", "kiosk", "deviceSettings"), navigation)
        assertEquals(true, viewModel.selectLanguageScreenVisible)

        interactor.closeLanguageSelector()
        assertEquals(false, viewModel.selectLanguageScreenVisible)
    }
}
