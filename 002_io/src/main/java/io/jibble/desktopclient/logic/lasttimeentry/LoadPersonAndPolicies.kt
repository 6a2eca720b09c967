/*
 * Loads the person, policies, then permissions for the given id into interactor state.
 */
package io.jibble.desktopclient.logic.lasttimeentry

internal suspend fun LastTimeEntryInteractor.loadPersonAndPolicies(personId: String) {
    personRepository.getPerson(personId).also {
        person = it.person
        policies = it.policies
    }
    permissions = permissionRepository.getPermissions(personId)
}
