/*
 * Collects Error instances raised by suspend tasks so callers can check afterwards whether
 * anything failed and which message to show. wrapTask runs a task and routes its failure:
 * cancellation is dropped, Error subclasses such as JibbleError are added to errorList, and any
 * other exception is only reported to CrashAnalyticsService and never stored.
 */
package io.jibble.desktopclient.utils.error

import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import java.util.concurrent.CancellationException

class ErrorBag {

    var errorList: MutableList<Error>

    private constructor(errorList: MutableList<Error>) {
        this.errorList = errorList
    }

    constructor() : this(ArrayList())

    suspend fun wrapTask(task: suspend () -> Unit) {
        try {
            // CancellationException extends Exception, so its catch must stay ahead of the
            // Exception catch or cancellations would be logged as crashes.
            task()
        } catch (e: CancellationException) {
            // cancellation is ignored
        } catch (error: Error) {
            this.addError(error)
        } catch (e: Exception) {
            val message = e.message ?: "UnknownExceptionCaught"
            CrashAnalyticsService.logNonFatalCrash(message)
        }
    }

    fun addError(error: Error?) {
        // A null error is ignored, so callers can pass an optional result straight in.
        error ?: return
        errorList.add(error)
    }

    fun clear() {
        errorList.clear()
    }

    fun hasError(): Boolean {
        return errorList.isNotEmpty()
    }

    fun containsError(): Boolean {
        return errorList.isNotEmpty()
    }

    fun hasErrorWithoutMessage(): Boolean {
        // True only when there is at least one error and none has a non-empty message; an empty
        // bag gives false.
        return errorList.isNotEmpty() && errorList.all { it.message.isNullOrEmpty() }
    }

    fun firstError(): Error? {
        return errorList.firstOrNull()
    }

    fun firstMessage(): String? {
        // An empty message is turned into null, so callers see null both for no error and for a
        // blank message.
        return errorList.firstOrNull()?.message?.ifEmpty { null }
    }

}
