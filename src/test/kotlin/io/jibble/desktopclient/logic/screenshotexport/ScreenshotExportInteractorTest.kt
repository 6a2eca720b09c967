package io.jibble.desktopclient.logic.screenshotexport

import com.posthog.java.PostHog
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.repository.ImportDrainLoop
import io.jibble.desktopclient.repository.PersonRepository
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
import io.jibble.desktopclient.service.local.db.LocalImportPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalImportedPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalOrganizationDataSource
import io.jibble.desktopclient.service.local.db.LocalPersonDataSource
import io.jibble.desktopclient.service.local.db.LocalPoliciesDataSource
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.lang.reflect.Proxy
import java.time.LocalDate
import java.util.Collections
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlinx.coroutines.Dispatchers
import org.junit.jupiter.api.extension.ExtendWith

/**
 * The developer screenshot export: the download is offered only for a selection of people and a
 * valid date range. Server calls fail as if offline (stopped inside the HTTP client).
 */
@ExtendWith(TempHome::class)
class ScreenshotExportInteractorTest {
    private val shown: MutableMap<String, Any?> = Collections.synchronizedMap(mutableMapOf())
    private val presenter = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScreenshotExportContract::class.java)) { _, method, args ->
        shown[method.name] = args?.firstOrNull()
        null
    } as ScreenshotExportContract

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
        for (client in listOf(provider.apiService, provider.jsonApiServiceWithoutBaseUrl)) {
            client.plugin(HttpSend).intercept { throw JibbleError.ConnectionError }
        }
    }
    private val socketTransport = Proxy.newProxyInstance(
        javaClass.classLoader,
        arrayOf(io.jibble.desktopclient.service.socket.SocketServiceTransportContract::class.java),
    ) { _, method, _ -> if (method.returnType == Boolean::class.javaPrimitiveType) false else null }
        as io.jibble.desktopclient.service.socket.SocketServiceTransportContract

    private val interactor = ScreenshotExportInteractor(
        personRepository = PersonRepository(
            RemotePersonDataSource(spikes, ktor, systemTime),
            SocketService(socketTransport, logging),
            unreachedCollaborator<LocalPersonDataSource>(),
            unreachedCollaborator<LocalPoliciesDataSource>(),
            unreachedCollaborator<LocalOrganizationDataSource>(),
            unreachedCollaborator<LocalImportPersonDataSource>(),
            unreachedCollaborator<LocalImportedPersonDataSource>(),
            ImportDrainLoop(logging),
            logging,
        ),
        remoteScreenshotDataSource = RemoteScreenshotDataSource(spikes, ktor),
        systemTimeService = systemTime,
        loggingService = logging,
        coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), logging),
        ioDispatcher = Dispatchers.Unconfined,
        mainDispatcher = Dispatchers.Unconfined,
    ).also { it.setViewModel(presenter) }

    @Test
    fun `the download needs someone selected and a start date not after the end date`() {
        val today = LocalDate.now().toString()
        interactor.loadData()
        val deadline = System.currentTimeMillis() + 10_000
        while (shown["showActivityIndicator"] != false && System.currentTimeMillis() < deadline) Thread.sleep(10)

        // Both dates start at today; the people list could not be loaded offline.
        assertEquals(today, shown["showStartDate"])
        assertEquals(today, shown["showEndDate"])
        assertNotNull(shown["presentError"])
        assertEquals(false, shown["enableExport"])

        interactor.togglePerson("p1")
        assertEquals(true, shown["enableExport"])
        assertEquals("1 selected", shown["showSelectedSummary"])

        interactor.updateEndDate("2000-01-01")
        assertEquals(false, shown["enableExport"])
        interactor.updateEndDate("2000-13-01")
        assertEquals(false, shown["enableExport"])
        interactor.updateEndDate(LocalDate.now().plusDays(2).toString())
        assertEquals(true, shown["enableExport"])

        interactor.togglePerson("p1")
        assertEquals(false, shown["enableExport"])
        assertEquals("", shown["showSelectedSummary"])
    }
}
