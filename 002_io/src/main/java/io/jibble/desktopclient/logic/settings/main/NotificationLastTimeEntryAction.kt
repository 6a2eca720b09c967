/*
 * Looks up the current person's last time entry for a notification.
 */
package io.jibble.desktopclient.logic.settings.main

import io.jibble.desktopclient.domain.TimeEntry

internal class NotificationLastTimeEntryAction(private val interactor: MainInteractor) {
    suspend operator fun invoke(): TimeEntry? {
        // With no person set, the result is null and the repository is never queried.
        return interactor.person?.let { person ->
            interactor.timeEntryRepository.loadLastTimeEntry(person.uuid)
        }
    }
}
