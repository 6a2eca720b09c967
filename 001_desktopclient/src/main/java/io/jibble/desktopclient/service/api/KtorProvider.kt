/*
 * Builds and caches three Ktor HTTP clients on OkHttp: the main API client, a client for the file
 * host with long timeouts, and a plain JSON client with no default host. The main client's
 * HttpSend interceptor sends each request through several steps in order: a proactive token
 * refresh, the delayed-request check and the rate-limit check, then mapping of connection errors,
 * 5xx, 401, 400-on-token and 429 responses. Token refresh and retry after expiry share one Mutex,
 * so concurrent requests wait for one refresh and then reuse the stored token instead of
 * refreshing again. Session, device id and proxy come from safeStorageService. A successful
 * refresh saves the new session, while a failed one clears it and publishes
 * NoSessionInBackgroundError.
 */
package io.jibble.desktopclient.service.api

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.base.XLastModifiedInterceptor
import io.jibble.desktopclient.domain.mapping.SessionMapping
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.DelayedRequestService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.InternalRateLimitUseCase
import io.jibble.desktopclient.extension.isConnectionError
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.call.body
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpResponseValidator
import io.ktor.client.plugins.HttpSend
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.Sender
import io.ktor.client.plugins.cache.HttpCache
import io.ktor.client.plugins.cache.storage.FileStorage
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.client.plugins.logging.SIMPLE
import io.ktor.client.plugins.plugin
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.bearerAuth
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.headers
import io.ktor.client.request.host
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpMethod
import io.ktor.http.HttpStatusCode
import io.ktor.http.Parameters
import io.ktor.http.URLProtocol
import io.ktor.http.contentType
import io.ktor.http.encodedPath
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.json.Json
import net.harawata.appdirs.AppDirsFactory
import org.koin.core.component.getScopeName
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

class KtorProvider(
    private val internalRateLimitUseCase: InternalRateLimitUseCase,
    private val delayedRequestService: DelayedRequestService,
    internal val safeStorageService: SafeStorageService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val loggingService: LoggingService,
    private val systemService: SystemService,
    private val pubSubService: PubSubServiceContract,
) {
    /**
     * Each client is built on first use by its synchronized getter and then reused, so
     * configuration read at creation time, such as the proxy, stays fixed for that client.
     */
    private var fileHttpClient: HttpClient? = null
    private var requestsHttpClient: HttpClient? = null
    private var jsonHttpClientWithoutBaseUrl: HttpClient? = null
    /**
     * Guards token refresh in handleSessionExpired and handleSessionWillExpire. A coroutine Mutex
     * is used because refresh suspends on a network call, and it is not reentrant, so code holding
     * it must not reach it again.
     */
    private val mutex = Mutex()
    @get:JvmName("apiService") val apiService: HttpClient get() = getApiService()
    @get:JvmName("s3HttpClient") val s3HttpClient: HttpClient get() = getS3HttpClient()
    @get:JvmName("jsonApiServiceWithoutBaseUrl") val jsonApiServiceWithoutBaseUrl: HttpClient get() = getJsonApiServiceWithoutBaseUrl()

    @Synchronized
    fun getS3HttpClient(): HttpClient {
        if (fileHttpClient == null) {
            fileHttpClient = createS3HttpClient()
        }
        return fileHttpClient ?: createS3HttpClient()
    }

    @Synchronized
    fun getApiService(): HttpClient {
        if (requestsHttpClient == null) {
            requestsHttpClient = createHttpClient()
        }
        return requestsHttpClient ?: createHttpClient()
    }

    /**
     * Throws NoSessionError when nothing is stored, except for the identity host, because token
     * refresh must reach it. The exact-string comparison runs before any server override is
     * applied, so the identity host itself never throws here.
     */
    fun getHostForBaseUrl(baseUrl: String): String {
        val session = safeStorageService.getSession()
        if (baseUrl != "identity.prod.service.example" && session == null) {
            loggingService.error(getScopeName(), "No session in storage, blocking request to $baseUrl")
            throw JibbleError.NoSessionError
        }
        return applyTestServerOverrideIfNeeded(baseUrl)
    }

    private fun createS3HttpClient(): HttpClient {
        return HttpClient(OkHttp) {
            // Non-2xx responses are returned as normal calls instead of being thrown, so callers
            // and interceptors read the status themselves.
            expectSuccess = false

            install(HttpTimeout) {
                // 30 * 60 * 1000 = 1,800,000 ms, so connect, request and socket phases may each
                // last up to 30 minutes.
                connectTimeoutMillis = 30 * 60 * 1000
                requestTimeoutMillis = 30 * 60 * 1000
                socketTimeoutMillis = 30 * 60 * 1000
            }

            HttpResponseValidator {
                // Logs the method, encoded path and message of any exception raised by a file
                // request.
                handleResponseExceptionWithRequest { exception, request ->
                    loggingService.error(
                        this@KtorProvider.getScopeName(),
                        "File request ${request.method.value} ${request.url.encodedPath} failed: ${exception.message}",
                    )
                }
            }

            install(ContentNegotiation) {
                json(JSON_PARSER)
            }

            // The defaultRequest block runs for each request built by this client, so every file
            // request without a stored session fails with NoSessionError before anything is sent.
            defaultRequest {
                if (safeStorageService.getSession() == null) {
                    throw JibbleError.NoSessionError
                }

                // Points requests at the file host, with its prod segment swapped when a server
                // override is active.
                host = applyTestServerOverrideIfNeeded("files.prod.service.example")

                url {
                    protocol = URLProtocol.HTTPS
                }

                // User-Agent: {APPNAME}/{VERSION}/{PERSON ID}/{DEVICE ID}
                headers {
                    // The device id is generated once, persisted, and then reused by this client
                    // and the API client on later requests.
                    var deviceId = safeStorageService.loadDeviceId()
                    if (deviceId == null) {
                        deviceId = UUIDGeneratorService.generateRandomUUID()
                        safeStorageService.saveDeviceId(deviceId)
                    }

                    set(
                        HttpHeaders.UserAgent,
                        "Jibble Desktop/${SystemService.getAppVersion()}/${safeStorageService.getSession()?.personId}/$deviceId",
                    )
                    set("Client-Version", SystemService.getAppVersion())
                }
            }
        }
    }

    private fun createHttpClient(): HttpClient {
        return HttpClient(OkHttp) {
            engine {
                val proxyHost = safeStorageService.loadCustomProxy()
                if (proxyHost != null) {
                    // The stored proxy host is always used with port 8888; because the client is
                    // cached, changing the stored proxy later doesn't affect an already built
                    // client.
                    proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyHost, 8888))
                }
            }

            expectSuccess = false

            install(HttpCache) {
                val appDirs = AppDirsFactory.getInstance()
                // Lists the app's cache root and deletes every subfolder except the one used
                // below, so only the current cache folder survives; the name in the filter and in
                // cacheDir must change together.
                val oldCacheDir =
                    File(appDirs?.getUserCacheDir("Jibble", null, "Jibble"))

                // Drop cache folders left behind by other app versions
                oldCacheDir.listFiles()
                    ?.filter { it.isDirectory && it.name != "46.2.7" }
                    ?.forEach { it.deleteRecursively() }

                val cacheDir =
                    File(appDirs.getUserCacheDir("Jibble", "46.2.7", "Jibble"))

                if (!cacheDir.exists()) {
                    cacheDir.mkdirs()
                }

                val cacheFile = File(cacheDir, "cache")

                // publicStorage caches responses the cache plugin treats as shareable, persisted
                // through FileStorage in the cache folder.
                publicStorage(FileStorage(cacheFile))
            }

            install("forceCache") {
                // Installs an ad hoc plugin whose setup is delegated entirely to
                // XLastModifiedInterceptor.intercept.
                XLastModifiedInterceptor.intercept(this)
            }

            install(HttpTimeout) {
                // Ten-second limits on each phase; a timeout surfaces from execute and is mapped
                // to ConnectionError by the interceptor below.
                connectTimeoutMillis = 10000
                requestTimeoutMillis = 10000
                socketTimeoutMillis = 10000
            }

            install(Logging) {
                logger = Logger.SIMPLE
                level = LogLevel.HEADERS
                // Authorization values are masked in the HEADERS-level log output, so bearer
                // tokens don't appear in logs.
                sanitizeHeader { header -> header == HttpHeaders.Authorization }
            }

            install(ContentNegotiation) {
                json(JSON_PARSER)
            }

            HttpResponseValidator {
                handleResponseExceptionWithRequest { exception, request ->
                    loggingService.error(
                        this@KtorProvider.getScopeName(),
                        "Request ${request.method.value} ${request.url.encodedPath} failed: ${exception.message}",
                    )
                }
            }

            defaultRequest {
                url {
                    protocol = URLProtocol.HTTPS
                }

                // The token is read when each request is built, so requests created after a
                // refresh carry the new token; requests already in flight keep the old one, which
                // handleSessionExpired detects.
                bearerAuth(
                    safeStorageService.getSession()?.authToken ?: "",
                )

                // User-Agent: {APPNAME}/{VERSION}/{PERSON ID}/{DEVICE ID}
                headers {
                    var deviceId = safeStorageService.loadDeviceId()
                    if (deviceId == null) {
                        deviceId = UUIDGeneratorService.generateRandomUUID()
                        safeStorageService.saveDeviceId(deviceId)
                    }
                    set(
                        HttpHeaders.UserAgent,
                        "Jibble Desktop/${SystemService.getAppVersionWithoutBuildNumber()}" +
                            "/${safeStorageService.getSession()?.personId}/$deviceId",
                    )
                    set("Client-Version", SystemService.getAppVersion())
                }
            }
        }.apply {
            // The interceptor receives the next Sender as this; calling execute on it sends the
            // request onward, so retries made through it skip this interceptor's checks and status
            // handling.
            plugin(HttpSend).intercept { request ->
                val url = request.url
                val method = request.method
                val currentSystemTime = System.currentTimeMillis()
                val session = safeStorageService.getSession()

                // An expiry of -1 is treated as already expired
                val shouldProactivelyRefresh = !request.url.toString().contains("connect/token") &&
                    session != null &&
                    (
                        session.expiresAtSystemTimeInMillis == -1L ||
                            currentSystemTime > session.expiresAtSystemTimeInMillis
                    )

                // Token endpoint URLs are excluded because refreshToken sends through this same
                // client while holding the non-reentrant mutex; letting it refresh again would
                // wait on that mutex forever.
                if (shouldProactivelyRefresh) {
                    return@intercept handleSessionWillExpire(this, request)
                }

                // checkDelayed returns the time until which this method and URL are blocked after
                // an earlier 429; the request then fails before sending, with an IOException
                // carrying the localized message and that time.
                delayedRequestService.checkDelayed(method.value, url.build())?.let { delayUntil ->
                    throw IOException(
                        formatRetryAfterError(delayUntil),
                    )
                }

                // The rate-limit key is derived from the method and encoded path, and the same key
                // is used to check and then store limits.
                val apiKey =
                    InternalRateLimitUseCase.normalizeEndpointKey(
                        method = method.value,
                        path = url.encodedPath,
                    )

                internalRateLimitUseCase.checkRateLimit(apiKey)

                // A request that can't reach the server is a lost connection, which the repositories
                // catch as ConnectionError to switch to offline mode. So is one the server doesn't
                // answer: its timeout arrives as cancellations caused by HttpRequestTimeoutException.
                val originalCall = try {
                    execute(request)
                } catch (e: Throwable) {
                    // generateSequence walks e, e.cause, e.cause.cause and so on until a null
                    // cause; if any link is a connection error the whole failure becomes
                    // ConnectionError, otherwise the original throwable is rethrown.
                    throw if (generateSequence(e) { it.cause }.any { it.isConnectionError() }) JibbleError.ConnectionError else e
                }
                val response = originalCall.response

                // Rate-limit headers are stored for every completed response, including errors,
                // before any status handling can throw.
                internalRateLimitUseCase.storeRateLimitsInfo(
                    headers = response.headers,
                    endpointKey = apiKey,
                )

                // Any status of 500 or above throws OutageError here, so 5xx responses never reach
                // the branches below.
                if (response.status.value >= 500) {
                    throw JibbleError.OutageError
                }

                when {
                    response.status.value < 300 -> {
                        // Do nothing
                    }
                    // A 401 is retried only when a session exists and the URL isn't the token
                    // endpoint; without a session the 401 is returned unchanged.
                    response.status.value == HttpStatusCode.Unauthorized.value && session != null && !request.url.toString().contains("connect/token") -> {
                        return@intercept handleSessionExpired(
                            sender = this,
                            request = request,
                            originalCall = originalCall,
                        )
                    }
                    // A 400 from the token endpoint with a stored session means the refresh token
                    // was rejected: the user is logged out here and the 400 is returned to
                    // refreshToken, which then skips a second logout.
                    response.status.value == HttpStatusCode.BadRequest.value && session != null && request.url.toString().contains("connect/token") -> {
                        val cause =
                            "HTTP 400 from auth request ${method.value} ${url.encodedPath}"
                        logOut(cause)

                        return@intercept originalCall
                    }
                    response.status.value == HttpStatusCode.TooManyRequests.value -> {
                        // A 429 without Retry-After is returned without registering any delay.
                        val retryAfter = response.headers[HttpHeaders.RetryAfter] ?: return@intercept originalCall
                        delayedRequestService.register(
                            method = method.value,
                            url = url.build(),
                            retryAfter = retryAfter,
                        )

                        // The 429 itself still reaches the caller; only later requests to the same
                        // method and URL are blocked by checkDelayed.
                        return@intercept originalCall
                    }
                }

                originalCall
            }
        }
    }

    /**
     * With an override of "qa", every occurrence of "prod.service.example" in the host is
     * replaced, so the prod part becomes the qa part; without an override the host is returned
     * unchanged.
     */
    internal fun applyTestServerOverrideIfNeeded(baseUrl: String): String {
        val newServer = systemService.currentServerOverride() ?: return baseUrl
        return baseUrl.replace("prod.service.example", newServer)
    }

    /**
     * Under the mutex, picks one of three results: the original 401 when no session is stored or
     * refresh fails, a retry with the stored token when another caller already rotated it, or a
     * retry after refreshing here.
     */
    private suspend fun handleSessionExpired(
        sender: Sender,
        request: HttpRequestBuilder,
        originalCall: io.ktor.client.call.HttpClientCall,
    ): io.ktor.client.call.HttpClientCall {
        val path = request.url.encodedPath
        val method = request.method.value
        loggingService.info(getScopeName(), "HTTP 401 for $method $path")

        return mutex.withLock {
            val currentSession = safeStorageService.getSession()
            if (currentSession == null) {
                loggingService.error(getScopeName(), "401 handling: no stored session, returning 401")
                return@withLock originalCall
            }

            // If another caller has already refreshed the session, the request's Authorization
            // header will carry the old token and won't match the stored one. Retry with the
            // new token instead of refreshing again.
            val requestAuth = request.headers[HttpHeaders.Authorization]
            // The request's header reads "Bearer <old>", so contains() fails once the stored token
            // differs; a request with no Authorization header falls through to a fresh refresh.
            if (requestAuth != null && !requestAuth.contains(currentSession.authToken)) {
                loggingService.info(getScopeName(), "401 handling: token already rotated, retrying with stored token")
                updateRequestToken(request, currentSession.authToken)
                return@withLock sender.execute(request)
            }

            val newToken = refreshToken()
            if (newToken == null) {
                loggingService.error(getScopeName(), "401 handling: refresh failed, returning original 401")
                return@withLock originalCall
            }

            updateRequestToken(request, newToken)
            // The retry's response is returned as is, so a second 401 reaches the caller instead
            // of looping.
            sender.execute(request)
        }
    }

    /**
     * Rechecks expiry under the lock: the first waiter finds the session still expired and
     * refreshes, while later waiters find a fresh expiry and take the stored token. If the session
     * was cleared meanwhile, the request is sent unchanged.
     */
    private suspend fun handleSessionWillExpire(
        sender: Sender,
        request: HttpRequestBuilder,
    ): io.ktor.client.call.HttpClientCall {
        // The stored session is checked under the lock; if another request already refreshed it,
        // its token is reused
        return mutex.withLock {
            val storedSession = safeStorageService.getSession()
            val isRefreshOwner = storedSession != null && (storedSession.expiresAtSystemTimeInMillis == -1L ||
                System.currentTimeMillis() > storedSession.expiresAtSystemTimeInMillis)
            if (isRefreshOwner) {
                loggingService.info(
                    getScopeName(),
                    "Access token expired, refreshing before ${request.method.value} ${request.url.encodedPath}",
                )
                val newToken = refreshToken()
                if (newToken == null) {
                    loggingService.error(
                        getScopeName(),
                        "Proactive refresh failed, failing ${request.url.encodedPath} with NoSessionError",
                    )
                    // Unlike the 401 path, a failed proactive refresh throws instead of returning
                    // a response, because no call has been made yet.
                    throw JibbleError.NoSessionError
                }
                updateRequestToken(request, newToken)
            } else if (storedSession != null) {
                updateRequestToken(request, storedSession.authToken)
            }
            sender.execute(request)
        }
    }

    private fun updateRequestToken(
        request: HttpRequestBuilder,
        token: String,
    ) {
        // Replaces the Authorization header set by defaultRequest so exactly one bearer token is
        // sent.
        request.headers.remove(HttpHeaders.Authorization)
        request.headers[HttpHeaders.Authorization] = "Bearer $token"
    }

    /**
     * Returns the new access token, or null on any non-success status. A 5xx never reaches this
     * point, because the interceptor throws OutageError for it.
     */
    private suspend fun refreshToken(): String? {
        val currentSession = safeStorageService.getSession()
        // Without a session, the client id falls back to "ro.client", the refresh token is sent
        // empty and the person id renders as "null".
        val clientId = currentSession?.clientId ?: "ro.client"
        loggingService.info(
            getScopeName(),
            "Refreshing token (clientId=$clientId, expiresAt=${currentSession?.expiresAtSystemTimeInMillis})",
        )

        val request =
            HttpRequestBuilder().apply {
                method = HttpMethod.Post
                url("connect/token")
                // Uses the exact identity host string, which getHostForBaseUrl lets through even
                // when no session is stored.
                host = getHostForBaseUrl("identity.prod.service.example")
                contentType(ContentType.Application.FormUrlEncoded)

                setBody(
                    FormDataContent(
                        Parameters.build {
                            append("client_id", clientId)
                            append("grant_type", "refresh_token")
                            append("refresh_token", currentSession?.refreshToken ?: "")
                            append("acr_values", "prsid:${currentSession?.personId}")
                        },
                    ),
                )
                method = HttpMethod.Post
            }
        // Sent through the API client, so the interceptor applies rate limits and delays to it and
        // logs out on a 400 while a session exists.
        val response = HttpStatement(request, getApiService()).execute()

        if (!response.status.isSuccess()) {
            val bodySnippet = runCatching { response.bodyAsText() }.getOrDefault("")
            val cause = "token refresh failed: HTTP ${response.status.value} $bodySnippet"
            // A 400 with a stored session was already logged out by the interceptor.
            if (response.status.value != HttpStatusCode.BadRequest.value || currentSession == null) {
                logOut(cause)
            }
            return null
        }

        val refreshedSession =
            response
                .call
                .body<SessionMapping>()
                .session(clientId)
        safeStorageService.saveSession(refreshedSession)
        loggingService.info(getScopeName(), "Token refresh succeeded")
        return refreshedSession.authToken
    }

    /**
     * Clearing the session makes later file requests and non-identity host lookups fail with
     * NoSessionError; the notification lets subscribers react to the logout.
     */
    private fun logOut(cause: String) {
        loggingService.error(getScopeName(), "Forced logout: $cause")
        safeStorageService.clearSession()
        pubSubService.publish(PubSubNotification.NoSessionInBackgroundError, null)
    }

    @Synchronized
    fun getJsonApiServiceWithoutBaseUrl(): HttpClient {
        if (jsonHttpClientWithoutBaseUrl == null) {
            jsonHttpClientWithoutBaseUrl = createJsonApiServiceWithoutBaseUrl()
        }
        return jsonHttpClientWithoutBaseUrl ?: createJsonApiServiceWithoutBaseUrl()
    }

    /**
     * No defaultRequest is installed, so requests carry no host, bearer token or User-Agent from
     * this provider, and callers must give full URLs; timeouts are 60 seconds per phase.
     */
    private fun createJsonApiServiceWithoutBaseUrl(): HttpClient {
        return HttpClient(OkHttp) {
            expectSuccess = false

            install(Logging) {
                logger = Logger.SIMPLE
                level = LogLevel.HEADERS
            }

            install(HttpTimeout) {
                connectTimeoutMillis = 60000
                requestTimeoutMillis = 60000
                socketTimeoutMillis = 60000
            }

            install(ContentNegotiation) {
                json(JSON_PARSER)
            }

            HttpResponseValidator {
                // The handler rethrows, so request exceptions reach the caller unchanged.
                handleResponseExceptionWithRequest { exception, _ ->
                    throw exception
                }
            }
        }
    }

    private fun formatRetryAfterError(date: LocalDateTime): String {
        val localDateTime = date
        // Second-resolution pattern; the result is the localized too-many-requests text followed
        // by the blocking time, for use as the IOException message.
        val formatter = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return "${R.strings.service_too_many_requests.desc().localized()} ${localDateTime.format(formatter)}"
    }

    companion object {
        @JvmField
        val JSON_PARSER =
            Json {
                ignoreUnknownKeys = true
                isLenient = true
                prettyPrint = true
            }
    }
}
