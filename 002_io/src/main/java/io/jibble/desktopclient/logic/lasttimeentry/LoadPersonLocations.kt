/*
 * Overwrites locationList with the geofence list that geofenceRepository returns for the person's
 * uuid.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person

internal suspend fun LastTimeEntryInteractor.loadPersonLocations(person: Person) {
    locationList = geofenceRepository.getPersonGeofenceList(person.uuid, "")
}
