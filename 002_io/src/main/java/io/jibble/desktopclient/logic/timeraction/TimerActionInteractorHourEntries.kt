package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope

/**
 * Returns only once both loads have finished, at least one second after the call.
 */
internal suspend fun TimerActionInteractor.updateHourEntriesDelayed(personId: String) = coroutineScope {
    delay(1000L)
    // A failure in one load does not cancel the other
    supervisorScope {
        launch { loadTimesheet(personId) }
        launch { loadHourEntryList(personId) }
    }
}
