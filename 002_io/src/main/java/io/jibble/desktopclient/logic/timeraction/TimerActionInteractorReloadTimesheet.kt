/*
 * Reloads the timesheet by delegating to loadTimesheet for the same person.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.reloadTimesheet(personId: String) {
    loadTimesheet(personId)
}
