package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.service.local.SystemTimeService
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlin.math.abs

/**
 * This use case is to limit the number of clicks for a particular action.
 */
class ActionBasedRateLimitUseCase(private val systemTimeService: SystemTimeService) {

    /**
     * Maintains a map with the clicked action ID and the clicked epoch time
     */
    private var rateLimitingMap: MutableMap<String, Long> = mutableMapOf()

    /**
     * Makes the lookup and update one step, so concurrent calls for one action cannot both pass.
     */
    private val isAllowedMutex = Mutex(false)

    /**
     * @param actionId The unique identification of the action. E.g For a button - "button_1". Where "button_1" is the unique id of the button
     * @return A Boolean value of whether the button could be clicked. Multiple calls within a span of 1 second will return `false`.
     */
    suspend fun isAllowed(actionId: String): Boolean = isAllowedMutex.withLock {
        val lastClickedTimestampMilliseconds = rateLimitingMap[actionId]
        val currentTimestampMilliseconds = SystemTimeService.getCurrentMilliseconds()
        if (lastClickedTimestampMilliseconds == null) {
            rateLimitingMap[actionId] = currentTimestampMilliseconds
            return@withLock true
        } else {
            // abs also blocks a clock reading up to one second earlier.
            val difference = abs(lastClickedTimestampMilliseconds - currentTimestampMilliseconds)
            if (difference < 1000L) {
                // Rejected calls keep the old timestamp: calls at 0, 600 and 1000 ms return true,
                // false, true.
                return@withLock false
            } else {
                rateLimitingMap[actionId] = currentTimestampMilliseconds
                return@withLock true
            }
        }
    }

    companion object
}
