package io.jibble.desktopclient.logic.login

import com.posthog.java.PostHog
import com.sun.net.httpserver.HttpServer
import io.jibble.desktopclient.TempHome
import io.jibble.desktopclient.appModules
import io.jibble.desktopclient.domain.mapping.SessionMapping
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginContract
import io.jibble.desktopclient.logic.enterpriselogin.EnterpriseLoginInteractor
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.usecase.ValidateEmailUseCase
import io.jibble.desktopclient.usecase.unreachedCollaborator
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.plugin
import io.ktor.http.URLProtocol
import java.lang.reflect.Proxy
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.jupiter.api.extension.ExtendWith
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module

/**
 * Sign-in: the token response becomes the session the login screen continues with, the
 * enterprise-server address is checked before any request, and a refused password reaches analytics.
 */
@ExtendWith(TempHome::class)
class SignInRulesTest {

    private fun tokenResponse(extra: String) =
        """{"access_token":"at","expires_in":3600,"token_type":"Bearer","refresh_token":"rt",""" +
            """"scope":"openid api1","id_token":"ignored"$extra}"""

    private fun session(json: String) =
        KtorProvider.JSON_PARSER.decodeFromString(SessionMapping.serializer(), json).session("desktop.client")

    @Test
    fun tokenResponseWithPersonGivesACompleteSession() {
        val before = System.currentTimeMillis()
        val session = session(tokenResponse(""","personId":"p-1","organizationId":"o-1""""))

        assertEquals("at", session.authToken)
        assertEquals("rt", session.refreshToken)
        assertEquals("p-1", session.personId)
        assertEquals("o-1", session.organizationId)
        assertEquals("desktop.client", session.clientId)
        // The expiry is kept a minute early.
        assertTrue(session.expiresAtSystemTimeInMillis in (before + 3_540_000)..(System.currentTimeMillis() + 3_540_000))
    }

    @Test
    fun tokenResponseWithoutPersonLeavesThePersonToBeChosen() {
        val session = session(tokenResponse(""))

        // Without a person or organization the login goes on to pick the first authenticable person.
        assertNull(session.personId)
        assertNull(session.organizationId)
        assertEquals("at", session.authToken)
    }

    /** Each error the enterprise form shows, as "name:flag", in order. */
    private val shown = mutableListOf<String>()
    private val form = Proxy.newProxyInstance(
        EnterpriseLoginContract::class.java.classLoader,
        arrayOf(EnterpriseLoginContract::class.java),
    ) { _, method, args -> shown += "${method.name}:${args?.joinToString(",").orEmpty()}"; null } as EnterpriseLoginContract

    @Test
    fun serverAddressIsOnlyCheckedWithEnterpriseLoginOn() {
        val enterprise = EnterpriseLoginInteractor(SafeStorageService())
        enterprise.serverAddressChanged("not an address", form)
        assertTrue(enterprise.validateServerAddress(form))

        enterprise.toggleEnterpriseLogin(form)
        assertTrue(enterprise.isEnabled())
        assertEquals("showCustomServerAddressVisible:true", shown.last())
        assertFalse(enterprise.validateServerAddress(form))
        assertEquals("showInvalidServerAddressError:true", shown.last())
    }

    @Test
    fun serverAddressNeedsADomainEndingInTwoToFourLetters() {
        val enterprise = EnterpriseLoginInteractor(SafeStorageService())
        enterprise.toggleEnterpriseLogin(form)

        assertFalse(enterprise.validateServerAddress(form))
        assertEquals("showEmptyServerAddressError:true", shown.last())

        fun accepts(address: String): Boolean {
            enterprise.serverAddressChanged(address, form)
            return enterprise.validateServerAddress(form)
        }
        assertTrue(accepts("time.example.com"))
        assertTrue(accepts("  my-server.example.info  "))
        assertEquals("showCustomServerAddress:my-server.example.info", shown.first { it.contains("my-server") })
        assertFalse(accepts("example.c"))
        assertFalse(accepts("example.c1"))
        assertFalse(accepts("example.company"))
        assertFalse(accepts("-example.com"))
        assertFalse(accepts("https://example.com"))
    }

    @Test
    fun passwordSignInChecksTheFormBeforeAnyRequest() {
        val calls = mutableListOf<String>()
        val screen = Proxy.newProxyInstance(
            LoginContract::class.java.classLoader,
            arrayOf(LoginContract::class.java),
        ) { _, method, args -> calls += "${method.name}:${args?.joinToString(",").orEmpty()}"; null } as LoginContract
        val loggingService = LoggingService(FileService())
        val safeStorageService = SafeStorageService()
        val login = LoginInteractor(
            enterpriseLoginInteractor = EnterpriseLoginInteractor(safeStorageService),
            validateEmailUseCase = ValidateEmailUseCase(),
            syncDataUseCase = unreachedCollaborator(),
            userRepository = unreachedCollaborator(),
            personRepository = unreachedCollaborator(),
            safeStorageService = safeStorageService,
            uuidGeneratorService = UUIDGeneratorService(),
            loggingService = loggingService,
            systemService = unreachedCollaborator(),
            analyticsService = unreachedCollaborator(),
            signUpAnalyticsUseCase = unreachedCollaborator(),
            pubSubService = PubSubService(),
            coroutineExceptionHandlerProvider = CoroutineExceptionHandlerProvider(CrashAnalyticsService(), loggingService),
            ioDispatcher = Dispatchers.Unconfined,
            mainDispatcher = Dispatchers.Unconfined,
        ).also { it.viewModel = screen }
        fun attempt(): String {
            calls.clear()
            login.login()
            return calls.last()
        }

        assertEquals("showEmptyUsernameError:", attempt())
        login.changeEmail("ada@")
        assertEquals("showInvalidUsernameError:", attempt())
        // A phone number passes as a username.
        login.changeEmail(" +4412345 ")
        assertEquals("showEmptyPasswordError:", attempt())
        login.changePassword("secret")
        login.toggleEnterpriseLogin()
        assertEquals("showEmptyServerAddressError:true", attempt())
        assertTrue(calls.none { it.startsWith("showActivityIndicator") })
    }

    /** Each request to the local server as "path body". */
    private val requests = Collections.synchronizedList(mutableListOf<String>())

    /**
     * Signs in as ada@example.com with [password]; [check] runs once the invalid-password message
     * has shown and analytics has sent what it queued.
     */
    private fun signInRefused(password: String, check: () -> Unit) {
        // The accounts server turns the password down, and the analytics server records what it is sent.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { exchange ->
                requests += "${exchange.requestURI.path} ${exchange.requestBody.readBytes().decodeToString()}"
                val body = """{"error":"invalid_grant","error_description":"invalid_username_or_password"}""".toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json")
                exchange.sendResponseHeaders(400, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        val postHog = PostHog.Builder("key").host("http://127.0.0.1:${server.address.port}").build()
        val koin = startKoin { modules(appModules + module { single<PostHog> { postHog } }) }.koin
        try {
            koin.get<KtorProvider>().apiService.plugin(HttpSend).intercept { request ->
                execute(request.apply {
                    url.protocol = URLProtocol.HTTP
                    url.host = "127.0.0.1"
                    url.port = server.address.port
                })
            }
            // Analytics was consented to earlier in the run.
            koin.get<AnalyticsService>().setTrackingEnabled(true)
            val shown = LinkedBlockingQueue<String>()
            val login = koin.get<LoginInteractor>().also {
                it.viewModel = Proxy.newProxyInstance(
                    LoginContract::class.java.classLoader,
                    arrayOf(LoginContract::class.java),
                ) { _, method, _ -> shown += method.name; null } as LoginContract
            }
            login.changeEmail("ada@example.com")
            login.changePassword(password)
            login.login()
            do {
                val next = assertNotNull(shown.poll(15, TimeUnit.SECONDS), "no invalid-password message")
            } while (next != "showInvalidPasswordMessage")
            // Shutting down sends what is queued.
            postHog.shutdown()
            check()
        } finally {
            stopKoin()
            server.stop(0)
        }
    }

    @Test
    fun aWrongPasswordIsSentToAnalyticsAsLoginError() = signInRefused("wrong password") {
        assertTrue(requests.any { it.startsWith("/batch") && "\"LoginError\"" in it }, "requests: $requests")
    }

    @Test
    fun thePasswordIsSentAsTypedWithItsSpaces() = signInRefused("  secret  ") {
        val form = requests.first { it.startsWith("/connect/token ") }.substringAfter(" ").split("&")
            .map { URLDecoder.decode(it, Charsets.UTF_8) }
        assertEquals("password=  secret  ", form.single { it.startsWith("password=") })
    }
}
