/*
 * Replaces the interactor's location list with the given person's geofences, filtered by the
 * current location search term, with failures going through the error bag.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.CoroutineScope

class DeviceSettingsInteractorLoadLocations(
    private val interactor: DeviceSettingsInteractor,
    private val person: Person
) {

    suspend operator fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask {
            interactor.locationList = interactor.geofenceRepository.getPersonGeofenceList(person.uuid, interactor
                .locationSearchTerm.value)
        }
    }
}
