/*
 * Fetches the person's breaks by uuid into breaks, inside errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person

private suspend fun LastTimeEntryInteractor.loadBreaksSafely(person: Person) {
    errorBag.wrapTask { breaks = breakRepository.getBreaks(person.uuid) }
}
