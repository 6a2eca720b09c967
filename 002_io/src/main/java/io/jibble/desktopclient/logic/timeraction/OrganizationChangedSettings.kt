package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.withContext

suspend fun TimerActionInteractor.organizationChangedSettings(
    person: Person,
    organization: Organization,
) {
    // Settings are applied on ioDispatcher, and the caller suspends until they are finished.
    withContext(ioDispatcher) {
        applyOrganizationSettings(
            person = person,
            organization = organization,
        )
    }
}
