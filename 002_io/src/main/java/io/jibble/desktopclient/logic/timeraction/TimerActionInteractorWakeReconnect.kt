/*
 * Debounces wake triggers, then schedules a single reconnect five seconds later on the
 * interactor's scope, replacing any pending attempt.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeName

internal fun TimerActionInteractor.triggerWakeReconnect() {
    val now = systemTimeService.getCurrentMilliseconds()
    // Ignore wake triggers arriving within 30 seconds of the last accepted one
    if (now - lastAcceptedWakeTriggerMillis in 0 until 30000L) {
        // A negative gap, from a clock set back, skips this return.
        return
    }
    lastAcceptedWakeTriggerMillis = now
    // Keeps at most one pending reconnect.
    wakeReconnectJob?.cancel()
    wakeReconnectJob = scope.launch {
        delay(5000L)
        loggingService.info(this.getScopeName(), "Reconnect attempt after resume from sleep")
        reconnectAfterResumeFromSleep()
    }
}
