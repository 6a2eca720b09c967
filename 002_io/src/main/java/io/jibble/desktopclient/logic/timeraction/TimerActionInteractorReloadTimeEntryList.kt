/*
 * Reloads the time entry list by delegating to loadTimeEntryList for the same person.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.reloadTimeEntryList(personId: String) {
    loadTimeEntryList(personId)
}
