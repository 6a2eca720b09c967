/*
 * Loads the signed-in person, their policies and their permissions into the interactor, and copies
 * the activity-required and project-required flags out of the policies.
 */
package io.jibble.desktopclient.logic.devicesettings

import kotlinx.coroutines.CoroutineScope

class DeviceSettingsInteractorLoadPerson(private val interactor: DeviceSettingsInteractor) {

    suspend operator fun invoke(scope: CoroutineScope) {
        // A missing session or person id returns early and leaves every interactor field as it
        // was.
        val session = interactor.userRepository.getSession() ?: return
        val personId = session.personId ?: return
        val personPolicies = interactor.personRepository.getPerson(personId)
        interactor.person = personPolicies.person
        interactor.policies = personPolicies.policies
        interactor.activityRequired = personPolicies.policies.activityRequired
        interactor.projectRequired = personPolicies.policies.projectRequired
        interactor.permissions = interactor.permissionsRepository.getPermissions(personId)
    }
}
