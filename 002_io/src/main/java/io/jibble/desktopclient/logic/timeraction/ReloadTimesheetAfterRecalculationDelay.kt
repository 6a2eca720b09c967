/*
 * Waits one second before reloading the person's timesheet.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.delay

internal suspend fun TimerActionInteractor.reloadTimesheetAfterRecalculationDelay(personId: String) {
    delay(1000L)
    loadTimesheet(personId)
}
