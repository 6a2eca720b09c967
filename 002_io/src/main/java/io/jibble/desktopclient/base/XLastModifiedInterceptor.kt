package io.jibble.desktopclient.base

import io.ktor.client.HttpClient
import io.ktor.client.call.HttpClientCall
import io.ktor.client.statement.HttpReceivePipeline
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.InternalAPI
import kotlin.coroutines.CoroutineContext

/**
 * The API sends its modification date in X-Last-Modified. This copies it into Last-Modified on
 * the way in, before HttpCache stores the response, so the cache keeps a validator and revalidates
 * the entry with If-Modified-Since. A response that already has Last-Modified is left as it is.
 */
object XLastModifiedInterceptor {

    const val X_LAST_MODIFIED = "X-Last-Modified"

    fun intercept(client: HttpClient) {
        client.receivePipeline.intercept(HttpReceivePipeline.Before) { response ->
            val xLastModified = response.headers[X_LAST_MODIFIED]
            if (xLastModified == null || response.headers[HttpHeaders.LastModified] != null) {
                proceedWith(response)
                return@intercept
            }
            val headers = Headers.build {
                appendAll(response.headers)
                append(HttpHeaders.LastModified, xLastModified)
            }
            proceedWith(HeadersReplacedResponse(response, headers))
        }
    }

    private class HeadersReplacedResponse(
        private val origin: HttpResponse,
        override val headers: Headers,
    ) : HttpResponse() {
        override val call: HttpClientCall get() = origin.call
        override val status: HttpStatusCode get() = origin.status
        override val version: HttpProtocolVersion get() = origin.version
        override val requestTime: GMTDate get() = origin.requestTime
        override val responseTime: GMTDate get() = origin.responseTime
        override val coroutineContext: CoroutineContext get() = origin.coroutineContext

        @InternalAPI
        override val rawContent: ByteReadChannel get() = origin.rawContent
    }
}
