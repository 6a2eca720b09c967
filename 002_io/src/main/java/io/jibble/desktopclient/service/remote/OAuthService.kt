/*
 * Runs a browser-based authorization-code sign-in with a proof key and returns the resulting
 * [Session]. authenticate generates a random verifier, its SHA-256 challenge and a state value. It
 * then opens a one-connection loopback listener, sends the browser to the authorize URL, reads one
 * callback request and answers it with an HTML page. Finally it posts the code and verifier to the
 * token endpoint through exchangeCodeForToken. The listener is kept in a volatile field so
 * cancelAuthenticate, called from another thread, can close it and end the blocking wait.
 */
package io.jibble.desktopclient.service.remote

import io.jibble.desktopclient.domain.Session
import io.jibble.desktopclient.domain.mapping.LoginErrorMapping
import io.jibble.desktopclient.domain.mapping.OAuthSessionMapping
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.call.body
import io.ktor.client.request.forms.FormDataContent
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.setBody
import io.ktor.client.request.host
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.ParametersBuilder
import io.ktor.http.contentType
import io.ktor.http.isSuccess
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.InetAddress
import java.net.ServerSocket
import java.net.SocketException
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import java.security.MessageDigest
import java.security.SecureRandom
import java.util.Base64
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.getScopeName

/**
 * Orchestrates the SSO (Single Sign On) "Authorization Code + PKCE" flow.
 *
 * Flow:
 * 1. Generates PKCE `codeVerifier` and `codeChallenge`
 * 2. Starts a one-shot HTTP server on the loopback address (ephemeral port)
 * 3. Opens the system browser to the authorize URL
 * 4. Waits for the redirect callback with the authorization code
 * 5. Exchanges the code for tokens via the token endpoint
 * 6. Returns a [Session]
 */
class OAuthService(
    private val ktorProvider: KtorProvider,
    private val systemService: SystemService,
    private val loggingService: LoggingService,
) {

    @Volatile
    private var activeServerSocket: ServerSocket? = null

    /**
     * Runs the full PKCE authorization-code flow for the given [acrValue].
     *
     * The system browser is opened at the authorize URL.
     * Once the user authenticates and is redirected back, we extract the
     * authorization `code` and exchange it for an access/refresh token pair.
     *
     * @return [Session] containing tokens ready for login.
     * @throws Exception if the flow fails or times out (5 min).
     */
    suspend fun authenticate(acrValue: String): Session {
        // 1. Generate PKCE parameters
        val codeVerifier: String
        val codeChallenge: String
        run {
            // Thirty-two random bytes give a 43-character base64url string without padding.
            val bytes = ByteArray(32)
            SecureRandom().nextBytes(bytes)
            codeVerifier = Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)

            // The challenge is the base64url, unpadded encoding of SHA-256 over the verifier's
            // ASCII bytes, matching code_challenge_method=S256 below. Only the challenge goes in
            // the URL, and the verifier is sent later in the token request.
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(codeVerifier.toByteArray(Charsets.US_ASCII))
            codeChallenge = Base64.getUrlEncoder().withoutPadding().encodeToString(hash)
        }

        // 2. Generate a random state parameter to prevent CSRF
        val stateValue = run {
            val bytes = ByteArray(32)
            SecureRandom().nextBytes(bytes)
            Base64.getUrlEncoder().withoutPadding().encodeToString(bytes)
        }

        // 3. Start local HTTP server on an ephemeral port bound to loopback only.
        val serverSocket = try {
            val loopback = InetAddress.getByName("127.0.0.1")
            // Port 0 lets the OS choose a free port, and the backlog is 1 because only the single
            // redirect is expected. soTimeout makes accept throw SocketTimeoutException after
            // 300,000 ms. That exception is not a SocketException, so it reaches the generic catch
            // below.
            ServerSocket(0, 1, loopback).apply {
                soTimeout = 300_000 // 5 minute timeout
            }
        } catch (e: SocketException) {
            throw mapSocketError(e)
        }
        // Published before the try so cancelAuthenticate can close it while accept blocks.
        activeServerSocket = serverSocket

        try {
            val port = serverSocket.localPort
            // The redirect URI is built from the chosen port and must be identical here and in the
            // token request.
            val redirectUri = "http://127.0.0.1:$port/oauth/callback"

            // 4. Build authorize URL
            val authority = ktorProvider.getHostForBaseUrl(BaseHost)
            val authorizeUrl = buildString {
                append("https://$authority/connect/authorize")
                append("?client_id=$ClientId")
                append("&response_type=code")
                append("&response_mode=query")
                // encodeParam form-encodes, so the spaces in Scopes become '+'.
                append("&scope=${encodeParam(Scopes)}")
                append("&redirect_uri=${encodeParam(redirectUri)}")
                append("&acr_values=${encodeParam(acrValue)}")
                append("&code_challenge=${encodeParam(codeChallenge)}")
                append("&code_challenge_method=S256")
                append("&state=${encodeParam(stateValue)}")
            }

            loggingService.info(
                tag = getScopeName(),
                message = "Opening SSO browser for $acrValue"
            )

            // 5. Open system browser
            SystemService.openUrlInBrowser(URI(authorizeUrl))

            // 6. Wait for the callback and extract the authorization code from it.
            val code = withContext(Dispatchers.IO) {
                // use closes the listener after the first connection, so no second callback can be
                // accepted. Closing it from cancelAuthenticate makes accept throw a
                // SocketException, which mapSocketError handles below.
                serverSocket.use { server ->
                    val client = server.accept()
                    client.use { socket ->
                        val reader = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
                        // Only the HTTP request line is read. For "GET
                        // /oauth/callback?code=abc&state=xyz HTTP/1.1" the second space-separated
                        // token is "/oauth/callback?code=abc&state=xyz" and the query is
                        // "code=abc&state=xyz". A missing line gives an empty query and thus no
                        // parameters.
                        val requestLine = reader.readLine() ?: ""

                        val path = requestLine.split(" ").getOrNull(1) ?: ""
                        val queryPart = path.substringAfter("?", "")
                        // Pieces without '=' are dropped, and for a repeated key associate keeps
                        // the last value. Only values are URL-decoded, not keys.
                        val params = queryPart.split("&").filter { it.contains("=") }.associate { param ->
                            val i = param.indexOf('=')
                            param.substring(0, i) to
                                URLDecoder.decode(param.substring(i + 1), "UTF-8")
                        }

                        val returnedState = params["state"]
                        val authCode = params["code"]
                        val oauthError = params["error"]
                        val errorDesc = params["error_description"]

                        // A missing state counts as a mismatch. MessageDigest.isEqual compares in
                        // time independent of where the bytes differ.
                        val stateMatches = returnedState != null &&
                            MessageDigest.isEqual(
                                returnedState.toByteArray(Charsets.UTF_8),
                                stateValue.toByteArray(Charsets.UTF_8),
                            )
                        // The state check comes first, so a callback carrying a code but a wrong
                        // state is still rejected.
                        val (statusLine, responseBody) = when {
                            !stateMatches -> {
                                "400 Bad Request" to
                                    "<html><body><h1>Login failed</h1>" +
                                    "<p>This sign-in request could not be verified. Please start sign-in again from TimeDesk.</p>" +
                                    "<p>You can close this window and return to TimeDesk.</p></body></html>"
                            }
                            authCode != null -> {
                                "200 OK" to
                                    "<html><body><h1>Login successful!</h1>" +
                                    "<p>You can close this window and return to TimeDesk.</p></body></html>"
                            }
                            else -> {
                                // The description is preferred over the bare error code, with a
                                // fixed text when neither is present.
                                val errorMessage = errorDesc
                                    ?: oauthError
                                    ?: "No authorization code was returned."
                                // The provider's message is placed inside the HTML page, so markup
                                // characters are escaped, with '&' replaced first to avoid double
                                // escaping.
                                val safeErrorMessage = errorMessage
                                    .replace("&", "&amp;")
                                    .replace("<", "&lt;")
                                    .replace(">", "&gt;")
                                    .replace("\"", "&quot;")
                                    .replace("'", "&#39;")
                                "400 Bad Request" to
                                    "<html><body><h1>Login failed</h1>" +
                                    "<p>$safeErrorMessage</p>" +
                                    "<p>You can close this window and return to TimeDesk.</p></body></html>"
                            }
                        }
                        // Content-Length is the UTF-8 byte count, not the character count; an "é"
                        // in the message counts as 2 bytes.
                        val bytes = responseBody.toByteArray(Charsets.UTF_8)
                        val response = buildString {
                            append("HTTP/1.1 $statusLine\r\n")
                            append("Content-Type: text/html; charset=utf-8\r\n")
                            append("Content-Length: ${bytes.size}\r\n")
                            append("Connection: close\r\n")
                            append("\r\n")
                            append(responseBody)
                        }
                        // The page is written before any exception is thrown below, so the browser
                        // shows a result even when sign-in fails.
                        socket.getOutputStream().write(response.toByteArray(Charsets.UTF_8))
                        socket.getOutputStream().flush()

                        when {
                            !stateMatches -> {
                                loggingService.error(
                                    tag = getScopeName(),
                                    message = "SSO callback state mismatch — rejecting callback"
                                )
                                // The mismatch is thrown as a plain Exception, not a mapped error.
                                throw Exception("SSO failed: invalid state")
                            }
                            authCode != null -> authCode
                            else -> throw Exception(
                                errorDesc
                                    ?: oauthError?.let { "SSO failed: $it" }
                                    ?: "SSO callback did not contain an authorization code"
                            )
                        }
                    }
                }
            }

            loggingService.info(
                tag = getScopeName(),
                message = "SSO callback received, exchanging code"
            )

            // 7. Exchange the code for tokens
            return exchangeCodeForToken(
                code = code,
                codeVerifier = codeVerifier,
                redirectUri = redirectUri,
            )
        } catch (e: SocketException) {
            // Covers failures from socket creation onward, including a close by
            // cancelAuthenticate, which is translated by mapSocketError.
            serverSocket.close()
            throw mapSocketError(e)
        } catch (e: Exception) {
            // The timeout, a rejected callback or a failed token exchange lands here. Closing an
            // already closed ServerSocket has no effect.
            serverSocket.close()
            throw e
        } finally {
            // Cleared on every exit so a later cancel does not touch a finished flow.
            activeServerSocket = null
        }
    }

    /**
     * Translates low-level socket errors that we can recognise into more
     * actionable [JibbleError] subtypes so the UI can guide the user.
     *
     * A `SocketException` with the message `Operation not permitted` is
     * reported as [JibbleError.LocalNetworkPermissionError].
     */
    private fun mapSocketError(error: SocketException): Throwable {
        // A null message becomes empty and so is returned unchanged.
        val message = error.message.orEmpty()
        return if (message.contains("Operation not permitted", ignoreCase = true)) {
            JibbleError.LocalNetworkPermissionError
        } else {
            error
        }
    }

    /**
     * Cancels a pending SSO flow by closing the local server socket.
     * If no flow is in progress, this is a no-op.
     */
    fun cancelAuthenticate() {
        // Errors from close are swallowed, so cancelling twice or after completion does not throw.
        activeServerSocket?.runCatching { close() }
        activeServerSocket = null
    }

    /**
     * Sends the authorization code with the same client id, redirect URI and the verifier whose
     * hash was sent as the challenge.
     */
    private suspend fun exchangeCodeForToken(
        code: String,
        codeVerifier: String,
        redirectUri: String,
    ): Session {
        val apiService = ktorProvider.apiService
        val response = apiService.prepareRequest {
            method = HttpMethod.Post
            // The relative path is combined with the host set on the next line, which is the same
            // authority used for the authorize URL.
            url("connect/token")
            host = ktorProvider.getHostForBaseUrl(BaseHost)
            contentType(ContentType.Application.FormUrlEncoded)
            setBody(
                FormDataContent(
                    ParametersBuilder().apply {
                        append("client_id", ClientId)
                        append("grant_type", "authorization_code")
                        append("code", code)
                        append("code_verifier", codeVerifier)
                        append("redirect_uri", redirectUri)
                    }.build()
                )
            )
        }.execute()

        // On any 2xx status the body is mapped to a [Session]. Otherwise the provider's
        // error_description is used when the error body can be parsed, and the status text is used
        // when it cannot.
        return if (response.status.isSuccess()) {
            response.body<OAuthSessionMapping>().session(ClientId)
        } else {
            val errorDescription = try {
                response.body<LoginErrorMapping>().error_description
            } catch (e: Exception) {
                null
            }
            throw Exception(errorDescription ?: "SSO token exchange failed: ${response.status}")
        }
    }

    private fun encodeParam(value: String): String =
        URLEncoder.encode(value, "UTF-8")

    /**
     * Shared by the authorize URL and the token request, so changing ClientId or BaseHost affects
     * both steps together.
     */
    companion object {
        private const val BaseHost = "identity.prod.service.example"
        private const val ClientId = "desktop.client"
        // Scopes are space-separated in a single string and encoded as one query value.
        private const val Scopes =
            "openid offline_access profile api1 " +
            "email phone"
    }
}
