/*
 * Reads error text and codes from Ktor HTTP responses and classifies throwables as connection
 * failures. XML bodies are never parsed: errorMessage logs them and returns fixed text, while
 * errorCode returns null. Otherwise the body is deserialized as ErrorMapping, and errorMessage
 * falls back to ErrorMessage and then to empty text when deserialization throws.
 */
package io.jibble.desktopclient.extension

import io.jibble.desktopclient.domain.mapping.ErrorMapping
import io.jibble.desktopclient.domain.mapping.ErrorMessage
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.ktor.client.call.body
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.statement.HttpResponse
import io.ktor.http.contentType

import java.io.EOFException
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import java.util.concurrent.TimeoutException

import javax.net.ssl.SSLHandshakeException

import kotlinx.coroutines.TimeoutCancellationException

import okhttp3.internal.http2.StreamResetException

suspend fun HttpResponse.errorMessage(): String {
    // The raw XML body is logged as a non-fatal crash, tagged with the status code and request
    // URL.
    if (contentType()?.contentSubtype == "xml") {
        val crashAnalyticsService = CrashAnalyticsService()
        val message = body<String>()
        crashAnalyticsService.logNonFatalCrash(
            message,
            listOf(Pair("status", status.value.toString()), Pair("url", call.request.url.toString()))
        )
        return "Xml content not supported"
    }

    // Falls back to the plain error body only when the structured one can't be read
    val standardErrors = try {
        // If ErrorMapping parses but has no error or message, this yields null and the
        // ErrorMessage fallback is not tried.
        body<ErrorMapping>().error?.message
    } catch (e: Exception) {
        try {
            body<ErrorMessage>().error
        } catch (e: Exception) {
            ""
        }
    }
    // Null from either parse becomes empty text, so callers always get a string.
    return standardErrors ?: ""
}

/**
 * Null for XML bodies, for bodies that don't deserialize as ErrorMapping, or when no code is
 * present.
 */
suspend fun HttpResponse.errorCode(): String? {
    if (contentType()?.contentSubtype == "xml") {
        return null
    }

    return try {
        body<ErrorMapping>().error?.code
    } catch (e: Exception) {
        null
    }
}

/**
 * True for transport-level failures such as unreachable or unresolved hosts, TLS handshake errors,
 * stream resets, timeouts and truncated streams, rather than HTTP error responses.
 */
fun Throwable.isConnectionError(): Boolean {
    return this is NoRouteToHostException ||
            this is UnknownHostException ||
            this is ConnectException ||
            this is SSLHandshakeException ||
            this is SocketTimeoutException ||
            this is StreamResetException ||
            this is SocketException ||
            this is TimeoutCancellationException ||
            this is TimeoutException ||
            this is HttpRequestTimeoutException ||
            this is EOFException ||
            this is UnresolvedAddressException
}
