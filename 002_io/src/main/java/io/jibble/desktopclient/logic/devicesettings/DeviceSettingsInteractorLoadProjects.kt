/*
 * Replaces the interactor's project list with the given person's projects, filtered by the project
 * search term as it stands at call time.
 */
package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.Person

class DeviceSettingsInteractorLoadProjects(
    private val interactor: DeviceSettingsInteractor,
    private val person: Person
) {

    suspend operator fun invoke() {
        interactor.projectList = interactor.projectRepository.getProjects(person.uuid, interactor.projectSearchTerm
            .value)
    }
}
