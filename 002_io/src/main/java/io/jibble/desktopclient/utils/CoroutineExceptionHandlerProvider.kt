/*
 * Builds coroutine exception handlers that log each uncaught failure and record it in the ErrorBag
 * they were given. The handler is a context element keyed by CoroutineExceptionHandler. On failure
 * it sends the message to crash analytics and the log, logs the stack trace, then adds a
 * classified error to the bag.
 */
package io.jibble.desktopclient.utils

import io.jibble.desktopclient.extension.isConnectionError
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.utils.error.ErrorBag
import io.jibble.desktopclient.utils.error.JibbleError

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import org.koin.core.component.getScopeName

class CoroutineExceptionHandlerProvider(
    private val crashAnalyticsService: CrashAnalyticsService,
    private val loggingService: LoggingService
) {
    fun provideExceptionHandler(errorBag: ErrorBag): CoroutineExceptionHandler {
        return object : AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // A null message skips crash analytics and this log line, but the stack trace
                // below is still logged.
                exception.message?.let {
                    crashAnalyticsService.logNonFatalCrash(it)
                    loggingService.error(this@CoroutineExceptionHandlerProvider.getScopeName(), it)
                }
                try {
                    loggingService.error(this@CoroutineExceptionHandlerProvider.getScopeName(), exception.stackTraceToString())
                } catch (exception: Exception) {
                    loggingService.error(this@CoroutineExceptionHandlerProvider.getScopeName(), "Error during exception handler")
                }
                // Connection failures, found by isConnectionError or by equality with
                // JibbleError.ConnectionError, and outages become their shared error objects.
                // Anything else is wrapped in a plain Error that keeps only the message, which may
                // be null.
                if (
                    exception.isConnectionError() ||
                    exception == JibbleError.ConnectionError
                ) {
                    errorBag.addError(JibbleError.ConnectionError)
                } else if (exception == JibbleError.OutageError) {
                    errorBag.addError(JibbleError.OutageError)
                } else {
                    errorBag.addError(Error(exception.message))
                }
            }
        }
    }
}
