/*
 * Redraws the timesheet on the main dispatcher for each value the timer flow emits.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.startTimer() {
    timerService.startTimer(1_000L)
        .collect {
            withContext(mainDispatcher) {
                presentTimesheet()
            }
        }
}
