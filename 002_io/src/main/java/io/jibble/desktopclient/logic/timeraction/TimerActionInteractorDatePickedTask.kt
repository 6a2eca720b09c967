/*
 * Only logs the SelectedDate analytics event and changes no state.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.datePickedTask() {
    analyticsService.logEvent(event = "SelectedDate")
}
