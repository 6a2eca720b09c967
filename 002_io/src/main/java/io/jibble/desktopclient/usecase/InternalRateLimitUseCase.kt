package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.AnalyticsService
import io.jibble.desktopclient.utils.error.JibbleError
import io.ktor.http.Headers
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlin.math.max
import org.koin.core.component.getScopeName

/**
 * Handles internal rate limit validation and prevents requests from being sent
 * if they would exceed local rate limit tracking.
 *
 * Tracks requests in 30-second windows:
 * 1. Global rate limit - updated from API headers
 * 2. Endpoint-specific rate limits - stored per endpoint, used if available for that endpoint
 * In addition, each endpoint is limited to 10 requests per second.
 *
 * Reset times are taken from API headers (ratelimit-reset, endpoint-ratelimit-reset) to sync with the server.
 *
 * When a window has expired, the reset time is moved forward by whole 30-second periods:
 * - resetsAt = previous + ((now - previous) / 30000 + 1) * 30000
 * - This keeps all reset times multiples of 30 seconds from the last confirmed reset,
 *   even when several periods have passed between calls.
 */
class InternalRateLimitUseCase(
    private val loggingService: LoggingService,
    private val analyticsService: AnalyticsService
) {
    // Global rate limit: maximum requests allowed in the current 30-second window
    // Starts at 90 and is replaced by the ratelimit-limit header value once an API response arrives
    @Volatile
    private var globalRateLimit: Int = 90

    // Global rate limit: timestamp when window resets (updated from API headers)
    @Volatile
    private var globalRateLimitResetsAt: Long = 0L

    // Global rate limit: requests sent in current window
    private val sentInGlobalWindow = AtomicInteger(0)


    // Lock for synchronizing access to rate limit tracking (prevents race conditions)
    // Note: Must remain synchronized because we atomically check limits, check window resets,
    // and increment counters in one operation. Without synchronization, multiple concurrent
    // requests would read the same stale limit values and increment independently, causing
    // the actual request count to exceed the limit even though each individual check passed.
    private val rateLimitLock = ReentrantLock()

    // Per-endpoint rate limits
    // No entry exists before the first response for an endpoint, so its first request is always sent
    // Key: normalized endpoint key (see normalizeEndpointKey)
    // Value: EndpointRateLimit containing limit value, reset time, and requests sent in current window
    private val endpointRateLimits = ConcurrentHashMap<String, EndpointRateLimit>()

    // Per-endpoint per-second tracking (max 10 per second per endpoint)
    // Key: normalized endpoint key (see normalizeEndpointKey)
    // Value: Pair(timestamp, count) - timestamp is when the current second started, count is requests in that second
    private val endpointPerSecondTracking = ConcurrentHashMap<String, Pair<AtomicLong, AtomicInteger>>()

    /**
     * Holds rate limit information for a specific endpoint.
     * Created when API response headers are received, with default values for missing headers.
     *
     * @param limit Maximum requests allowed in the 30-second window (from endpoint-ratelimit-limit header)
     * @param resetsAt Timestamp when window resets (from endpoint-ratelimit-reset header, or 30 seconds from now if unavailable)
     * @param sentInWindow Requests sent in current window (atomically incremented as requests are checked)
     */
    private data class EndpointRateLimit(
        val limit: Int,
        val resetsAt: Long,
        val sentInWindow: AtomicInteger
    )

    /**
     * Checks if the request would exceed the global or per-endpoint rate limits.
     * Also enforces per-endpoint per-second limit of 10 requests per second.
     *
     * Checks are performed in order (each logs its analytics event when broken):
     * 1. Per-endpoint per-second limit (max 10 per second per endpoint) - RequestLimitPerSecondBroken
     * 2. Global limit, once a reset time is known - RequestLimitGlobalBroken
     * 3. Per-endpoint limit, if stored for the endpoint - RequestLimitPerEndpointBroken
     *
     * For the global and per-endpoint limits:
     * - If the window has expired: reset time is moved forward and the counter is reset to 0
     * - Otherwise: the counter is incremented and compared with the limit
     *
     * @param endpointKey The normalized endpoint identifier for per-endpoint rate limiting
     * @throws JibbleError.TooManyRequests if any limit is exceeded
     */
    fun checkRateLimit(endpointKey: String) {
        // Holding the lock across all three checks means a request rejected by a later check has
        // still been counted by the earlier ones, such as the per-second counter.
        rateLimitLock.withLock {
            val now = System.currentTimeMillis()

            // Check per-endpoint per-second limit first (max 10 per second per endpoint)
            val perSecondTracking = endpointPerSecondTracking.getOrPut(endpointKey) {
                // Create new tracking starting at current time with 0 requests
                Pair(AtomicLong(now), AtomicInteger(0))
            }
            // The per-second atomics are changed in place, so the map entry for an endpoint is
            // created once and never replaced.
            val (secondStartTime, secondCount) = perSecondTracking

            // Check if we've moved to a new second
            if (now >= secondStartTime.get() + 1000) {
                // New second started, reset counter
                secondStartTime.set(now)
                // The second starts at the first request at or after the old start plus 1000 ms,
                // not on a clock-second boundary. For example, requests at 0 and 1,250 start
                // seconds at 0 and 1,250.
                secondCount.set(0)
            }

            // Check if exceeding per-second limit (max 10)
            if (secondCount.incrementAndGet() > 10) {
                // The 11th request within one second is rejected. The counter keeps climbing on
                // further rejects until the next reset.
                loggingService.error(getScopeName(), "!!!!! Prevented request per second execution on client side for $endpointKey!")
                analyticsService.logEvent("RequestLimitPerSecondBroken", mapOf("url" to endpointKey))
                throw JibbleError.TooManyRequests
            }

            // Check global rate limit
            // If resetsAt is 0, no API response has set it yet, so the global check is skipped
            if (globalRateLimitResetsAt != 0L) {
                // Reset counter if window has expired
                if (now >= globalRateLimitResetsAt) {
                    // Calculate the next 30-second boundary to avoid skipping steps
                    val timeSinceLastReset = now - globalRateLimitResetsAt
                    // For example, resetsAt 10,000 and now 75,000 give 65,000 / 30,000 = 2, plus 1
                    // = 3 periods. The new resetsAt is 100,000, which is always later than now.
                    val periodsToAdd = (timeSinceLastReset / 30000) + 1
                    globalRateLimitResetsAt += periodsToAdd * 30000
                    // The request that triggers the reset is not counted: the counter restarts at
                    // 0, so the next request in the window counts as 1.
                    sentInGlobalWindow.set(0)
                } else if (sentInGlobalWindow.incrementAndGet() > globalRateLimit) {
                    // Check the limit
                    loggingService.error(getScopeName(), "!!!!! Prevented request global limit execution on client side for $endpointKey!")
                    analyticsService.logEvent("RequestLimitGlobalBroken", mapOf("url" to endpointKey))
                    throw JibbleError.TooManyRequests
                }
            }

            // Check endpoint rate limit if exists
            val endpointLimit = endpointRateLimits[endpointKey]
            // EndpointRateLimit fields are vals, so an expired window is replaced with a copy
            // holding a fresh counter rather than mutated.
            if (endpointLimit != null) {
                // Reset counter if window has expired
                if (now >= endpointLimit.resetsAt) {
                    // Calculate the next 30-second boundary to avoid skipping steps
                    val timeSinceLastReset = now - endpointLimit.resetsAt
                    val periodsToAdd = (timeSinceLastReset / 30000) + 1
                    // Same stepping as the global window. For example, resetsAt 40,000 and now
                    // 40,000 give 0 + 1 = 1 period, so the new resetsAt is 70,000.
                    val newResetsAt = endpointLimit.resetsAt + (periodsToAdd * 30000)
                    // Create new EndpointRateLimit with reset values
                    endpointRateLimits[endpointKey] = endpointLimit.copy(
                        resetsAt = newResetsAt,
                        sentInWindow = AtomicInteger(0)
                    )
                } else if (endpointLimit.sentInWindow.incrementAndGet() > endpointLimit.limit) {
                    // Check the limit
                    loggingService.error(getScopeName(), "!!!!! Prevented request endpoint limit execution on client side for $endpointKey!")
                    analyticsService.logEvent("RequestLimitPerEndpointBroken", mapOf("url" to endpointKey))
                    throw JibbleError.TooManyRequests
                }
            }
        }
    }

    /**
     * Stores rate limit information from API response headers.
     *
     * Processes two sets of headers:
     * 1. Global rate limit headers (ratelimit-limit, ratelimit-reset, ratelimit-remaining):
     *    - Updates global limit value and reset time if limit and reset are present
     *    - Updates counter to max(current, ratelimit-limit - ratelimit-remaining)
     *
     * 2. Endpoint rate limit headers (endpoint-ratelimit-limit, endpoint-ratelimit-reset, endpoint-ratelimit-remaining):
     *    - Always creates or replaces the EndpointRateLimit entry
     *    - Uses default values for any missing headers:
     *      - limit: defaults to 9 (if endpoint-ratelimit-limit missing)
     *      - resetsAt: defaults to the existing reset time, or current time + 30 seconds (if endpoint-ratelimit-reset missing)
     *      - counter: keeps the existing counter, or 0 (if endpoint-ratelimit-remaining missing)
     *    - Counter update uses max(current, limit - remaining) to handle out-of-order responses
     *
     * @param headers HTTP response headers containing rate limit information
     * @param endpointKey The normalized endpoint identifier for per-endpoint rate limit storage
     */
    fun storeRateLimitsInfo(headers: Headers, endpointKey: String) {
        // This shares the lock with checkRateLimit, so a check never sees a limit, reset time and
        // counter from different responses.
        rateLimitLock.withLock {
            val now = System.currentTimeMillis()

            // Global rate limit
            if (headers.contains("ratelimit-limit") && headers.contains("ratelimit-reset")) {
                // toInt throws on a non-numeric header. The global values are then left as they
                // were, no endpoint entry is written, and withLock still releases the lock.
                val limit = headers["ratelimit-limit"]!!.toInt()
                globalRateLimit = limit
                // A local window that has already expired no longer holds valid counts, so the
                // counter restarts before the new reset time is applied.
                if (now >= globalRateLimitResetsAt) sentInGlobalWindow.set(0)
                // ratelimit-reset is read as seconds from now. For example, "12" gives now +
                // 12,000 ms. This restarts the 30-second stepping from the server's time.
                globalRateLimitResetsAt = now + (headers["ratelimit-reset"]!!.toInt() * 1000L)
                if (headers.contains("ratelimit-remaining")) {
                    // If counter is less than (limit - remaining), update to the latter but not decrease existing value
                    val remainingValue = globalRateLimit - headers["ratelimit-remaining"]!!.toInt()
                    // Within a window the counter is never lowered. For example, limit 90 and remaining 85 give 5,
                    // and a counter already at 7 stays at 7, so a late, older response cannot roll
                    // it back.
                    sentInGlobalWindow.updateAndGet { current ->
                        max(current, remainingValue)
                    }
                }
            }

            // Always create or replace the endpoint rate limit entry
            val existingEndpointRateLimit = endpointRateLimits[endpointKey]
            val hasLimitHeader = headers.contains("endpoint-ratelimit-limit")
            val hasResetHeader = headers.contains("endpoint-ratelimit-reset")

            // Determine limit: provided header > default (9)
            val limit = if (hasLimitHeader) {
                headers["endpoint-ratelimit-limit"]!!.toInt()
            } else {
                // Any response creates an entry, even one without endpoint headers. Unlike
                // resetsAt, the limit does not fall back to the existing entry, so a missing
                // header resets it to 9.
                9
            }

            // Get or create counter; an expired window's counter is not carried into the new one
            val sentInWindowCounter = existingEndpointRateLimit?.takeIf { now < it.resetsAt }?.sentInWindow ?: AtomicInteger(0)

            // Determine resetsAt: provided header > existing > default (now + 30 seconds)
            val resetsAt = if (hasResetHeader) {
                // Seconds from now, as for the global reset. For example, "3" gives now + 3,000
                // ms.
                now + (headers["endpoint-ratelimit-reset"]!!.toInt() * 1000L)
            } else {
                existingEndpointRateLimit?.resetsAt ?: (now + 30000)
            }

            // Update counter if remaining header is present
            val remainingHeader = headers["endpoint-ratelimit-remaining"]
            // limit may be the default 9 here. For example, remaining 4 gives 5 sent.
            if (remainingHeader != null) {
                // If counter is less than (limit - remaining), update to the latter but not decrease existing value
                val remainingValue = limit - remainingHeader.toInt()
                // The counter is the same object as in the existing entry, so its value carries
                // over into the replacement.
                sentInWindowCounter.updateAndGet { current ->
                    max(current, remainingValue)
                }
            }

            // Create or update endpoint rate limit
            endpointRateLimits[endpointKey] = EndpointRateLimit(
                limit = limit,
                resetsAt = resetsAt,
                sentInWindow = sentInWindowCounter
            )
        }
    }

    companion object {
        /**
         * Matched after lowercasing, so only the lowercase hex range ever applies.
         */
        private val GUID_REGEX = Regex("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}")
        private val SINGLE_QUOTED_PARAM_REGEX = Regex("'[^']*'")

        /**
         * Builds the key used for per-endpoint tracking: lowercased method and path,
         * with GUIDs replaced by {id} and single-quoted parameters by '{param}'.
         */
        @JvmStatic
        fun normalizeEndpointKey(method: String, path: String): String {
            // Locale.ROOT keeps lowercasing independent of the user's locale, for example the
            // Turkish dotless i. Example: ("GET", "/Users/3F2504E0-4F89-11D3-9A0C-0305E82C3301")
            // gives "get:/users/{id}", and "/Items('Abc')" gives "/items('{param}')".
            val normalizedPath = path.lowercase(Locale.ROOT)
                .let { GUID_REGEX.replace(it, "{id}") }
                .let { SINGLE_QUOTED_PARAM_REGEX.replace(it, "'{param}'") }
            return method.lowercase(Locale.ROOT) + ":" + normalizedPath
        }
    }

}
