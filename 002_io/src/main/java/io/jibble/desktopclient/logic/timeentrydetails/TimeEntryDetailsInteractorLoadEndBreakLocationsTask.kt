/*
 * Replaces endBreakLocationList with the person's geofences, filtered by the current
 * endBreakLocationSearchTerm value.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadEndBreakLocationsTask(person: Person) {
    endBreakLocationList =
        geofenceRepository.getPersonGeofenceList(person.uuid, endBreakLocationSearchTerm.value)
}
