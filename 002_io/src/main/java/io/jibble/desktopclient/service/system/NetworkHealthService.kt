package io.jibble.desktopclient.service.system

import io.jibble.desktopclient.extension.isConnectionError
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.client.plugins.timeout
import io.ktor.client.request.prepareRequest
import io.ktor.client.request.url
import io.ktor.http.HttpMethod
import io.ktor.http.URLProtocol

class NetworkHealthService(private val ktorProvider: KtorProvider) {
    companion object {
        private const val HEALTH_PATH = "/health"
        private const val DEFAULT_WORKSPACE = "workspace.prod.service.example"
    }

    /**
     * Returns true only when the request completes; a failure or the 10-second timeout throws, so
     * this never returns false.
     */
    suspend fun checkConnectionHealth(): Boolean {
        ktorProvider.jsonApiServiceWithoutBaseUrl
            .prepareRequest {
                method = HttpMethod.Head
                url(HEALTH_PATH)
                // The host is set after url(), so the path is kept on the workspace host.
                url.host = ktorProvider.getHostForBaseUrl(DEFAULT_WORKSPACE)
                url { protocol = URLProtocol.HTTPS }
                timeout { requestTimeoutMillis = 10_000 }
            }
            // A server that can't be reached or doesn't answer is a lost connection, which the
            // callers catch as ConnectionError (this client doesn't convert it as the API client does).
            .runCatching { execute() }
            .onFailure { e -> throw if (generateSequence(e) { it.cause }.any { it.isConnectionError() }) JibbleError.ConnectionError else e }
        return true
    }
}
