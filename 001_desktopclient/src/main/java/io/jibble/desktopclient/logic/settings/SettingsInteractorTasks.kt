package io.jibble.desktopclient.logic.settings

import io.jibble.desktopclient.domain.Organization
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

/**
 * Fetches the organizations of the signed-in user. A failure is kept in the errorBag and leaves
 * the cached list as it was.
 */
internal fun loadOrganizationsTask(interactor: SettingsInteractor): suspend CoroutineScope.() -> Unit = {
    interactor.errorBag.wrapTask {
        interactor.organizations = interactor.organizationRepository.getOrganizations()
    }
}

internal fun loadPermissionsTask(interactor: SettingsInteractor, personId: String): suspend () -> Unit = {
    interactor.permissions = withContext(interactor.ioDispatcher) {
        interactor.permissionsRepository.getPermissions(personId)
    }
}

/**
 * Switches the session to the user's person in the chosen organization.
 */
internal fun selectOrganizationTask(interactor: SettingsInteractor, organization: Organization): suspend () -> Unit = {
    val person = withContext(interactor.ioDispatcher) {
        val authenticablePeople = interactor.personRepository.getAuthenticablePeople()
        authenticablePeople.people.first { it.organizationId == organization.id }
    }
    interactor.assignPersonToSession(person)
}
