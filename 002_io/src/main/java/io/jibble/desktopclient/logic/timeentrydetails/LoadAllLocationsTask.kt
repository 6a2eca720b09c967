/*
 * Fetches the person's geofences through the interactor's repository under its error bag, then
 * seeds the location, all-locations and end-break location lists.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

/**
 * Loads all locations and sets the default locationList, allLocationList,
 * and endBreakLocationList.
 */
internal class LoadAllLocationsTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val person: Person,
) {
    suspend fun run() {
        interactor.errorBag.wrapTask {
            interactor.allLocationList = interactor.geofenceRepository.getPersonGeofenceList(person.uuid, "")
            // Both fields below reference the same fetched list as allLocationList.
            interactor.locationList = interactor.allLocationList
            interactor.endBreakLocationList = interactor.allLocationList
        }
    }
}
