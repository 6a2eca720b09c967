package io.jibble.desktopclient

import androidx.compose.ui.awt.ComposeWindow
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.di.modules.apiModule
import io.jibble.desktopclient.di.modules.appLaunchLifecycleModule
import io.jibble.desktopclient.di.modules.databaseModule
import io.jibble.desktopclient.di.modules.interactorModule
import io.jibble.desktopclient.di.modules.repositoriesModule
import io.jibble.desktopclient.di.modules.routesModule
import io.jibble.desktopclient.di.modules.servicesModule
import io.jibble.desktopclient.di.modules.useCaseModule
import io.jibble.desktopclient.di.modules.viewModelModule
import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.SafeStorageService
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.URLProtocol
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Collections
import org.junit.jupiter.api.extension.AfterAllCallback
import org.junit.jupiter.api.extension.BeforeAllCallback
import org.junit.jupiter.api.extension.ExtensionContext
import org.koin.core.Koin
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/** The Koin modules main() starts, in its order. */
val appModules = listOf(databaseModule, servicesModule, repositoriesModule, useCaseModule, interactorModule,
    viewModelModule, routesModule, appLaunchLifecycleModule, apiModule)

/**
 * Preferences, the database and the logs of a test class go to a throwaway home
 * (`@ExtendWith(TempHome::class)`). The preferences root is fixed once per test run, so a root set
 * earlier is kept (and recreated if removed).
 */
class TempHome : BeforeAllCallback, AfterAllCallback {
    private val home: String = System.getProperty("user.home")
    private lateinit var tempHome: File

    override fun beforeAll(context: ExtensionContext) {
        tempHome = kotlin.io.path.createTempDirectory(context.requiredTestClass.simpleName).toFile()
        System.setProperty("user.home", tempHome.path)
        val preferencesRoot = System.getProperty("java.util.prefs.userRoot")
        if (preferencesRoot == null) {
            System.setProperty("java.util.prefs.userRoot", tempHome.path)
        } else {
            File(preferencesRoot).mkdirs()
        }
    }

    override fun afterAll(context: ExtensionContext) {
        System.setProperty("user.home", home)
        // Kept while it is the preferences root of this run.
        if (System.getProperty("java.util.prefs.userRoot") != tempHome.path) tempHome.deleteRecursively()
    }
}

/**
 * The Koin graph main() starts, signed in as [personId] of organization "o1", with every API request
 * (and the health check) sent to a server on this machine that answers with [answer]'s JSON for
 * "METHOD /path". Preferences, database and logs go where user.home points.
 */
class AppWithLocalApi(personId: String, private val answer: (String) -> String) : AutoCloseable {
    /** Each request as "METHOD /path" to its body. */
    val requests: MutableList<Pair<String, String>> = Collections.synchronizedList(mutableListOf())

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange ->
            val request = "${exchange.requestMethod} ${exchange.requestURI.path}"
            requests += request to exchange.requestBody.readBytes().decodeToString()
            val body = answer(request).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(200, if (exchange.requestMethod == "HEAD") -1 else body.size.toLong())
            exchange.responseBody.use { if (exchange.requestMethod != "HEAD") it.write(body) }
        }
        start()
    }

    val koin: Koin = startKoin { modules(appModules) }.koin

    init {
        koin.get<SafeStorageService>().saveSession(Session(authToken = "token", refreshToken = "refresh", personId = personId,
            organizationId = "o1", environment = "prod", expiresAtSystemTimeInMillis = Long.MAX_VALUE))
        val ktor = koin.get<KtorProvider>()
        for (client in listOf(ktor.apiService, ktor.jsonApiServiceWithoutBaseUrl)) {
            client.plugin(HttpSend).intercept { request ->
                execute(request.apply {
                    url.protocol = URLProtocol.HTTP
                    url.host = "127.0.0.1"
                    url.port = server.address.port
                })
            }
        }
    }

    override fun close() {
        stopKoin()
        server.stop(0)
    }
}

/** A ComposeWindow object that is never shown, for screens that only place their dialogs with it. */
fun unshownWindow(): ComposeWindow {
    val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
    return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, ComposeWindow::class.java) as ComposeWindow
}
