/*
 * Runs OrganizationChangedSettingsTask on ioDispatcher for the given person and organization,
 * passing this interactor so the task can use its state.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.withContext

suspend fun TimerActionInteractor.organizationChangedSettingsDebounced(
    person: Person,
    organization: Organization,
) {
    withContext(ioDispatcher) {
        // The caller suspends until execute() returns.
        OrganizationChangedSettingsTask(
            interactor = this@organizationChangedSettingsDebounced,
            person = person,
            organization = organization,
        ).execute()
    }
}
