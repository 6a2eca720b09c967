package io.jibble.desktopclient.base

import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.service.system.NetworkService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import java.net.InetSocketAddress
import java.util.Collections
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

class BaseLayerTest {

    private class Screen : BaseViewModel()

    // A key event built the way Compose builds it for a window.
    @OptIn(InternalComposeUiApi::class)
    private fun escape(type: KeyEventType): KeyEvent = KeyEvent(Key.Escape, type)

    @Test
    fun `a screen shows the busy indicator and the first error of a bag until dismissed`() {
        val screen = Screen()
        screen.showActivityIndicator(true)
        assertTrue(screen.activityIndicatorVisible)

        screen.presentError(ErrorBag())
        assertNull(screen.message)

        val bag = ErrorBag().apply {
            addError(JibbleError.OutageError)
            addError(JibbleError.ConnectionError)
        }
        screen.presentError(bag)
        assertEquals(JibbleError.OutageError.message, screen.message)

        assertFalse(screen.onKeyEvent(escape(KeyEventType.KeyUp)))
        assertTrue(screen.onKeyEvent(escape(KeyEventType.KeyDown)))
        assertNull(screen.message)
        assertFalse(screen.onKeyEvent(escape(KeyEventType.KeyDown)))

        screen.presentError(ErrorBag().apply { addError(Error("")) })
        assertTrue(screen.message!!.isNotBlank())
        screen.dismissErrorMessage()
        assertNull(screen.message)
    }

    private class Repository : RepositoryProvider()

    private class Listener : NetworkService() {
        val events = mutableListOf<String>()
        override fun networkConnectionFailed() { events += "offline" }
        override fun networkConnectionRestored() { events += "online" }
    }

    @Test
    fun `repositories pass each change of connection state to their subscribers once`() {
        val timeEntries = Repository()
        val people = Repository()
        val screen = Listener()
        timeEntries.subscribeToNetworkChanges(screen)
        timeEntries.subscribeToNetworkChanges(screen)
        people.subscribeToNetworkChanges(screen)

        timeEntries.detectedConnection()
        timeEntries.detectedConnectionError()
        timeEntries.detectedConnectionError()
        people.detectedConnectionError()
        people.detectedConnection()
        timeEntries.detectedConnection()

        assertEquals(listOf("offline", "online"), screen.events)
    }

    @Test
    fun `a response dated by X-Last-Modified is revalidated and served from the cache`() {
        val stamp = "Tue, 05 Mar 2024 08:07:06 GMT"
        val seen = Collections.synchronizedList(mutableListOf<String?>())
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/v1/Organizations") { exchange ->
            val since = exchange.requestHeaders.getFirst("If-Modified-Since")
            seen += since
            if (since == stamp) {
                exchange.sendResponseHeaders(304, -1)
            } else {
                val body = """{"value":["cached"]}""".toByteArray()
                exchange.responseHeaders.add("X-Last-Modified", stamp)
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.write(body)
            }
            exchange.close()
        }
        server.start()
        val client = HttpClient(OkHttp) {
            install(HttpCache)
            install("forceCache") { XLastModifiedInterceptor.intercept(this) }
        }
        try {
            val url = "http://127.0.0.1:${server.address.port}/v1/Organizations"
            val first = runBlocking { client.get(url) }
            assertEquals(stamp, first.headers["Last-Modified"])
            assertEquals("""{"value":["cached"]}""", runBlocking { first.bodyAsText() })

            val second = runBlocking { client.get(url).bodyAsText() }
            assertEquals("""{"value":["cached"]}""", second)
            assertEquals(listOf(null, stamp), seen.toList())
        } finally {
            client.close()
            server.stop(0)
        }
    }
}
