/*
 * Fetches the activities of one person, filtered by the interactor's current activity search term,
 * and stores the list on the interactor.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.Person

internal class ActivitiesLoader(
    private val interactor: DeviceSettingsInteractor,
    private val person: Person
) {

    suspend fun run() {
        interactor.activityRepository.getActivities(person.uuid, interactor.activitySearchTerm.value)
            .also { interactor.activityList = it }
    }
}
