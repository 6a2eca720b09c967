package io.jibble.desktopclient.logic.settings.main

import com.posthog.java.PostHog
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.appModules
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.resetKoin
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import kotlin.test.AfterTest
import kotlin.test.Test
import kotlin.test.assertTrue
import org.junit.jupiter.api.Assumptions.assumeTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.context.loadKoinModules
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Analytics consent given after a sign-out (which reloads every module but the app launch one)
 * switches on the analytics the reloaded app uses, as main() and the sign-out join them, and the
 * tray's events are logged through it.
 */
@ExtendWith(TempHome::class)
class AnalyticsConsentAfterSignOutTest {
    @AfterTest
    fun stop() = stopKoin()

    /** A PostHog client that posts to [port] on this machine. */
    private fun postHogAt(port: Int) = module { single<PostHog> { PostHog.Builder("test").host("http://127.0.0.1:$port").build() } }

    @Test
    fun `consent after a sign-out turns on the analytics in use, which logs the tray's events`() {
        // The app data folder follows XDG_DATA_HOME when it is set, outside the throwaway home.
        assumeTrue(System.getenv("XDG_DATA_HOME") == null)
        val posts = Collections.synchronizedList(mutableListOf<String>())
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                posts += exchange.requestBody.readBytes().decodeToString()
                exchange.sendResponseHeaders(200, -1)
                exchange.close()
            }
            start()
        }
        try {
            val koin = startKoin {
                modules(appModules + postHogAt(9))
            }.koin
            koin.get<MainInteractor>()
            resetKoin()
            // The person who signs in next is the one asked for consent.
            loadKoinModules(postHogAt(server.address.port))
            koin.get<SafeStorageService>().saveSession(Session(authToken = "token", refreshToken = "refresh",
                personId = "person-after-sign-out", organizationId = "o1", environment = "prod",
                expiresAtSystemTimeInMillis = Long.MAX_VALUE))

            koin.get<PubSubServiceContract>().publish(PubSubNotification.AnalyticsConsentGranted, null)
            koin.get<MainInteractor>().trayOpenSettings()

            koin.get<PostHog>().shutdown()
            assertTrue(posts.any { "person-after-sign-out" in it }, "analytics posted: $posts")
            assertTrue(posts.any { "OpenSettingsViaMenuBar" in it }, "analytics posted: $posts")
        } finally {
            server.stop(0)
        }
    }
}
