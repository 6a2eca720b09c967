package io.jibble.desktopclient.logic.kiosk

import kotlinx.coroutines.withContext

/** Start Timer. */
internal suspend fun KioskInteractor.startTimer() {
    // Collecting suspends the caller for as long as the timer flow emits.
    timerService.startTimer(1000L).collect {
        // Update the shown date/time on the main dispatcher every tick.
        withContext(mainDispatcher) { presentDateTime() }
    }
}
