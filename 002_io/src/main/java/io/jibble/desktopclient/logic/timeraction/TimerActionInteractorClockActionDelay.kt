package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.delay

/**
 * Waits two seconds before the time entry data is reloaded.
 */
internal suspend fun clockActionDelay() {
    // The value is milliseconds. Suspends without blocking a thread.
    delay(2_000)
}
