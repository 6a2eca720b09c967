/*
 * Replaces the breaks field with the repository's breaks for the person's uuid.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadBreaksTask(person: Person) {
    breaks = breakRepository.getBreaks(person.uuid)
}
