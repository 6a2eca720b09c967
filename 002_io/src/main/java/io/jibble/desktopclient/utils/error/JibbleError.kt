/*
 * Defines the app's typed failures as a sealed hierarchy extending Error, so ErrorBag.wrapTask
 * stores them in its list instead of reporting them as crashes. Most cases are singleton objects
 * with a fixed message; the class cases also carry a status code, request URL, API code, challenge
 * id or causing error for callers to inspect.
 */
package io.jibble.desktopclient.utils.error

sealed class JibbleError(override val message: String) : Error(message) {

    object ConnectionError : JibbleError("Connection error. Visit TimeTracker's troubleshooting guide at timetracker.example/help")

    object IncorrectPersonError : JibbleError("Incorrect person")

    object NoSessionError : JibbleError("No session error")

    object OfflineModeNotAllowed : JibbleError("Offline mode is not allowed")

    class ImportDrainStopped(private val stoppedBy: JibbleError) :
        JibbleError(
            when {
                /**
                 * The message and statusCode are picked from the same cause:
                 * ImportDrainStopped(OutageError) gives "Server outage" and 503, while any cause
                 * other than ConnectionError or OutageError falls to "Too many requests" and 429.
                 */
                stoppedBy == ConnectionError -> "No connection"
                stoppedBy == OutageError -> "Server outage"
                else -> "Too many requests"
            }
        ) {
        val statusCode: Int = when {
            // -1 is not an HTTP status; it marks the connection case, where there is no server
            // response code.
            stoppedBy == ConnectionError -> -1
            stoppedBy == OutageError -> 503
            else -> 429
        }
    }

    class TimeEntryServerError(val statusCode: Int, override val message: String, val requestUrl: String) : JibbleError(message)

    class ImportCreateError(val statusCode: Int, override val message: String, val apiCode: String?) : JibbleError(message)

    class TimeEntryClientError(val statusCode: Int, val apiCode: String, override val message: String, val requestUrl: String) : JibbleError(message)

    object OutageError : JibbleError("TimeTracker is experiencing downtime and some features may be unavailable. You can still track time. Entries will be synced once we're back online.")

    object BadRequestError : JibbleError("Bad request error")

    object ServerError : JibbleError("Server error")

    object TooManyRequests : JibbleError("Too many requests created")

    object MultipleChoicesError : JibbleError("Multiple choices error")

    object ScreenshotAlreadyExists : JibbleError("Screenshot with same id already exists")

    object LocalNetworkPermissionError : JibbleError("Local network permission required")

    object SubscriptionLimitError : JibbleError("Subscription limit reached")

    /**
     * Only challengeId varies; the message is the same for every instance.
     */
    class TwoFactorAuthMissing(val challengeId: String) : JibbleError("Two factor code missing")

    object ChallengeFailedError : JibbleError("Challenge answer is invalid")
}
