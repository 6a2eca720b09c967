package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.coroutineScope

class TimeEntryDetailsInteractor(
    kioskEmployeeId: String? = null,
    private val organizationId: String
) {
    private suspend fun loadKioskModeData(kioskPerson: Person?, organizationId: String) {
        // coroutineScope returns only after any coroutines started inside it have finished.
        coroutineScope {
            // The kiosk id is read first because the basic-mode settings are looked up by it.
            val deviceId = devicePreferencesService.loadKioskId()
            val kioskSettings =
                devicePreferencesService.loadKioskBasicModeSettings(deviceId)
            errorBag.wrapTask { kioskModeDetails(kioskPerson, kioskSettings) }
            errorBag.wrapTask { organizationDetails(organizationId) }
        }
    }

    private suspend fun loadLastClockInTimeEntry(personId: String) {
        coroutineScope {
            errorBag.wrapTask {
                lastClockInTimeEntry = timeEntryRepository.getLastClockInTimeEntry(personId)
            }
        }
    }

    private suspend fun loadLocations(person: Person) {
        coroutineScope {
            errorBag.wrapTask {
                locationList =
                    geofenceRepository.getPersonGeofenceList(person.uuid, locationSearchTerm.value)
            }
        }
    }

    private suspend fun loadPersonAndPolicies(personId: String) {
        coroutineScope {
            // Person and policies come from one lookup result; permissions are fetched afterwards
            // for the same id.
            val result = personRepository.getPerson(personId)
            person = result.person
            policies = result.policies
            permissions = permissionRepository.getPermissions(personId)
        }
    }

    /**
     * Personal mode loads only person, policies and permissions, with no kiosk settings.
     */
    private suspend fun loadPersonalModeData(personId: String) {
        loadPersonAndPolicies(personId = personId)
    }
}
