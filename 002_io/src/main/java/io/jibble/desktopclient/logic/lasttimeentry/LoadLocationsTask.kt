/*
 * Loads the given person's locations inside errorBag.wrapTask and suspends until that call
 * returns.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person

internal suspend fun LastTimeEntryInteractor.loadLocationsTask(person: Person) {
    errorBag.wrapTask { loadPersonLocations(person) }
}
