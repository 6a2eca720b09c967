/*
 * Sets the interactor's policies and person from the session's person, and leaves both unchanged
 * when the session or its person id is null.
 */
package io.jibble.desktopclient.logic.settings.main

internal suspend fun MainInteractor.loadPolicies() {
    val session = userRepository.getSession() ?: return
    val personId = session.personId ?: return
    val personPolicies = personRepository.getPerson(personId)
    policies = personPolicies.policies
    person = personPolicies.person
}
