/*
 * After a two-second delay, syncs remote data for the person and organization into local storage,
 * then reloads the person and their policies.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person

import kotlinx.coroutines.delay

class OrganizationChangedSettingsTask(
    private val interactor: TimerActionInteractor,
    private val person: Person,
    private val organization: Organization,
) {
    suspend fun execute() {
        delay(2000)
        interactor.syncDataUseCase.syncRemoteToLocalStorage(person.uuid, organization.id)
        // This runs only after the sync call has returned.
        interactor.loadPersonAndPolicies(person.uuid)
    }
}
