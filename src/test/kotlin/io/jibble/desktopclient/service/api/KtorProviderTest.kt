package io.jibble.desktopclient.service.api

import com.posthog.java.PostHog
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.logic.updateprogress.UpdateProgressDelegate
import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.AutoUpdateService
import io.jibble.desktopclient.service.local.DelayedRequestService
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ForceUpdateService
import io.jibble.desktopclient.service.remote.OAuthService
import io.jibble.desktopclient.service.remote.UserService
import io.jibble.desktopclient.service.remote.datasource.RemoteAIDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteActivityDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteAppReviewDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBackendConfigurationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteBreakDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteClientDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteCurrentRestrictionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteGeofenceDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteGroupDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteHourEntryDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteImageUploadDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteKioskDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteOrganizationDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePermissionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePersonDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteProjectDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteSubscriptionDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimeEntryDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteTimesheetDataSource
import io.jibble.desktopclient.service.system.NetworkHealthService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.HttpClient
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.plugins.timeout
import io.ktor.client.request.get
import io.ktor.client.request.host
import io.ktor.client.request.takeFrom
import io.ktor.http.URLProtocol
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import kotlin.test.assertFailsWith
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import java.io.File
import java.lang.reflect.Proxy
import java.util.prefs.Preferences
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.BeforeAll

/**
 * The API client as the app builds it: the server override on every remote call, and the
 * Retry-After and 5xx handling of its responses.
 */
class KtorProviderTest {
    companion object {
        private val home: String = System.getProperty("user.home")
        private val tempHome = kotlin.io.path.createTempDirectory("svc-hosts").toFile()

        // The app data folder (log file) and the HTTP cache go to a throwaway home. Preferences
        // are opened first, so that their folder stays where the JVM keeps it.
        @JvmStatic
        @BeforeAll
        fun useTempHome() {
            Preferences.userRoot()
            System.setProperty("user.home", tempHome.path)
        }

        @JvmStatic
        @AfterAll
        fun restoreHome() {
            System.setProperty("user.home", home)
            tempHome.deleteRecursively()
        }
    }

    private class Caught : RuntimeException()

    private val nativeAPI = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(NativeAPIInterface::class.java)) { _, _, _ -> null } as NativeAPIInterface
    private val postHog: PostHog = PostHog.Builder("test").host("http://127.0.0.1:9").build()

    // The stored session and server override go to the user's preferences, which the JVM
    // keeps in one place; whatever was stored there before is put back after each test.
    private val storageNode = Preferences.userNodeForPackage(SafeStorageService::class.java)
    private val storedBefore: Map<String, String?> = storageNode.keys().associateWith { storageNode.get(it, null) }

    @AfterTest
    fun restore() {
        postHog.shutdown()
        storageNode.clear()
        storedBefore.forEach { (key, value) -> if (value != null) storageNode.put(key, value) }
        storageNode.flush()
    }

    private fun assumeAppFoldersFollowHome() {
        assumeTrue(System.getenv("XDG_DATA_HOME") == null && System.getenv("XDG_CACHE_HOME") == null)
    }

    /** A KtorProvider as the app builds it, with a stored session and the server override "local.test". */
    private fun provider(): Triple<KtorProvider, LoggingService, SpikeMonitoringServiceContract> {
        val storage = SafeStorageService()
        storage.saveSession(Session(authToken = "token", refreshToken = "refresh", personId = "p1", organizationId = "o1",
            environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE))
        storage.saveCustomServerOverride("local.test")
        val logging = LoggingService(FileService())
        val system = SystemService(storage, logging, CrashAnalyticsService(), nativeAPI)
        val spikes = object : SpikeMonitoringServiceContract { override fun evaluate(tag: String, oneRequestInSeconds: Int) {} }
        val analytics = AnalyticsService(storage, spikes, system, postHog)
        val ktor = KtorProvider(InternalRateLimitUseCase(logging, analytics), DelayedRequestService(), storage,
            UUIDGeneratorService(), logging, system, PubSubService())
        return Triple(ktor, logging, spikes)
    }

    @Test
    fun `the server override reaches the host of every remote call`() = runBlocking {
        assumeAppFoldersFollowHome()
        val (ktor, logging, spikes) = provider()
        val storage = SafeStorageService()
        val system = SystemService(storage, logging, CrashAnalyticsService(), nativeAPI)
        // Each request is stopped before it leaves the client, and its host recorded.
        val hosts = mutableListOf<String>()
        for (client in listOf(ktor.apiService, ktor.jsonApiServiceWithoutBaseUrl, ktor.s3HttpClient)) {
            client.plugin(HttpSend).intercept { request -> hosts += request.url.host; throw Caught() }
        }
        val timeService = SystemTimeService(DevicePreferencesService(storage))
        val calls: List<Pair<String, suspend () -> Unit>> = listOf(
            "identity" to { UserService(ktor, OAuthService(ktor, system, logging)).getUserInfo() },
            "identity" to { RemoteOrganizationDataSource(ktor).getOrganizationList() },
            "workspace" to { RemotePersonDataSource(spikes, ktor, timeService).getPerson("p1") },
            "workspace" to { RemoteKioskDataSource(logging, spikes, ktor).getAllKiosks(0, 10, "") },
            "workspace" to { RemoteActivityDataSource(ktor).getActivities("p1", "") },
            "workspace" to { RemoteProjectDataSource(ktor).getProjects("p1", "") },
            "records" to { RemoteClientDataSource(ktor).getClients() },
            "workspace" to { RemoteGroupDataSource(logging, spikes, ktor).getPersonGroups("", 0, 10) },
            "api" to { RemoteGeofenceDataSource(ktor).getPersonGeofenceList("p1", "") },
            "workspace" to { RemoteAppReviewDataSource(ktor).getAppReview() },
            "workspace" to { RemoteBackendConfigurationDataSource(ktor).getBackendConfiguration() },
            "workspace" to { RemoteImageUploadDataSource(ktor, logging).getFileUploadUrl("a.jpg", "image/jpeg", "md5") },
            "workspace" to { NetworkHealthService(ktor).checkConnectionHealth() },
            "time-tracking" to { RemoteTimeEntryDataSource(logging, spikes, ktor).getLastClockInTimeEntry("p1") },
            "time-tracking" to { RemoteHourEntryDataSource(ktor).getHourEntryForDay("p1", "2024-01-01") },
            "time-tracking" to { RemoteBreakDataSource(ktor).getBreaks("p1") },
            "time-tracking" to { RemoteScreenshotDataSource(spikes, ktor).getScreenshots("p1", DateTime(2024, 1, 1)) },
            "time-attendance" to { RemoteTimesheetDataSource(ktor).getDayTimesheet("p1", "2024-01-01") },
            "authorization" to { RemotePermissionsDataSource(ktor).getPermissions() },
            "billing" to { RemoteSubscriptionDataSource(ktor).getSubscription("o1") },
            "billing" to { RemoteCurrentRestrictionsDataSource(ktor).getCurrentRestrictions() },
            "ai" to { RemoteAIDataSource(ktor).getConversations(10, 0) },
            "files" to { ForceUpdateService(system, ktor).getAppVersionInfo() },
        )
        val seen = calls.map { (_, call) ->
            hosts.clear()
            runCatching { call() }
            hosts.singleOrNull()
        }
        assertEquals(calls.map { "${it.first}.local.test" }, seen)
    }

    @Test
    fun `a 429 with Retry-After holds the same request back locally, a 5xx is an outage, a refused connection is offline`() = runBlocking<Unit> {
        assumeAppFoldersFollowHome()
        val (ktor, _, _) = provider()
        var hits = 0
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                hits++
                val limited = exchange.requestURI.path == "/v1/Clients"
                if (limited) exchange.responseHeaders.add("Retry-After", "120")
                exchange.sendResponseHeaders(if (limited) 429 else 503, -1)
                exchange.close()
            }
            start()
        }
        // Requests leave the client for the loopback server instead of the real host.
        ktor.apiService.plugin(HttpSend).intercept { request ->
            execute(HttpRequestBuilder().takeFrom(request).apply {
                url.protocol = URLProtocol.HTTP
                url.host = "127.0.0.1"
                url.port = server.address.port
            })
        }
        suspend fun get(path: String) = ktor.apiService.get(path) { host = ktor.getHostForBaseUrl("workspace.prod.service.example") }
        try {
            assertEquals(429, get("v1/Clients").status.value)
            assertFailsWith<IOException> { get("v1/Clients") }
            assertEquals(1, hits)
            assertFailsWith<JibbleError.OutageError> { get("v1/EffectivePolicies") }
            assertEquals(2, hits)
        } finally {
            server.stop(0)
        }
        // With the server gone the connection is refused, which the repositories treat as offline.
        assertFailsWith<JibbleError.ConnectionError> { get("v1/People") }
    }

    @Test
    fun `a server that takes the connection but never answers is offline too`() = runBlocking<Unit> {
        assumeAppFoldersFollowHome()
        val (ktor, _, _) = provider()
        // The connection is queued by the system and never served.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            ktor.apiService.plugin(HttpSend).intercept { request ->
                execute(request.apply {
                    url.protocol = URLProtocol.HTTP
                    url.host = "127.0.0.1"
                    url.port = silent.localPort
                })
            }
            // The request timeout runs out (as the app's own 10 s one does, only sooner).
            assertFailsWith<JibbleError.ConnectionError> {
                ktor.apiService.get("v1/People") {
                    host = ktor.getHostForBaseUrl("workspace.prod.service.example")
                    timeout { requestTimeoutMillis = 500 }
                }
            }
        }
    }

    @Test
    fun `a health check that can't reach the server fails as the ConnectionError a reload catches`() = runBlocking<Unit> {
        assumeAppFoldersFollowHome()
        val (ktor, _, _) = provider()
        // A port nobody listens on.
        val closedPort = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { it.localPort }
        ktor.jsonApiServiceWithoutBaseUrl.plugin(HttpSend).intercept { request ->
            execute(request.apply {
                url.protocol = URLProtocol.HTTP
                url.host = "127.0.0.1"
                url.port = closedPort
            })
        }
        assertFailsWith<JibbleError.ConnectionError> { NetworkHealthService(ktor).checkConnectionHealth() }
    }

    /** A loopback server answering every request with [status] and [body], and [clients] sending to it. */
    private fun answerAll(status: Int, body: String, vararg clients: HttpClient): HttpServer {
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(status, body.length.toLong())
                exchange.responseBody.use { it.write(body.toByteArray()) }
            }
            start()
        }
        for (client in clients) client.plugin(HttpSend).intercept { request ->
            execute(HttpRequestBuilder().takeFrom(request).apply {
                url.protocol = URLProtocol.HTTP
                url.host = "127.0.0.1"
                url.port = server.address.port
            })
        }
        return server
    }

    @Test
    fun `a 401 from the token endpoint during the refresh after a 401 is returned and signs out instead of hanging`() = runBlocking {
        assumeAppFoldersFollowHome()
        val (ktor, _, _) = provider()
        val server = answerAll(401, "{}", ktor.apiService)
        try {
            val status = withTimeout(10_000) {
                ktor.apiService.get("v1/People") { host = ktor.getHostForBaseUrl("workspace.prod.service.example") }.status.value
            }
            assertEquals(401, status)
            assertNull(SafeStorageService().getSession())
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun `a refused hour-entry archive or update download fails with the server's message`() = runBlocking<Unit> {
        assumeAppFoldersFollowHome()
        val (ktor, _, _) = provider()
        val server = answerAll(403, """{"error":{"message":"Forbidden"}}""", ktor.apiService, ktor.s3HttpClient)
        val tempDir = File(System.getProperty("java.io.tmpdir"))
        val filesBefore = tempDir.list().orEmpty().toSet()
        try {
            assertEquals("Forbidden", assertFailsWith<Error> { RemoteHourEntryDataSource(ktor).archiveHourEntry("h1", "wrong day") }.message)
            val progress = object : UpdateProgressDelegate { override fun updateProgressUpdated(current: Long, total: Long) {} }
            assertEquals("Forbidden", assertFailsWith<Error> { AutoUpdateService(ktor).downloadAutoUpdate(progress) }.message)
        } finally {
            server.stop(0)
            // The download's installer file.
            tempDir.listFiles { f -> f.name.startsWith("update") && f.name.endsWith(".msi") && f.name !in filesBefore }?.forEach { it.delete() }
        }
    }
}
