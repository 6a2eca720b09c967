/*
 * Reloads the hour entry list by delegating to loadHourEntryList for the same person.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.reloadHourEntryList(personId: String) {
    loadHourEntryList(personId)
}
