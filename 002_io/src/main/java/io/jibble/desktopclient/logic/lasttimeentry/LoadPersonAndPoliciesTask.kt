/*
 * Forwards personId unchanged to loadPersonAndPolicies, adding no error handling.
 */
package io.jibble.desktopclient.logic.lasttimeentry

private suspend fun LastTimeEntryInteractor.loadPersonAndPoliciesTask(personId: String) {
    loadPersonAndPolicies(personId)
}
