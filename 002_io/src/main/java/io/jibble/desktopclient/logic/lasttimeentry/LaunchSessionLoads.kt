/*
 * Starts two concurrent coroutines on the scope, one loading person and policies and one loading
 * the subscription, each run through errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LastTimeEntryInteractor.launchSessionLoads(scope: CoroutineScope) {
    // With no session, person id or organization id, it returns before launching anything.
    val session = userRepository.getSession() ?: return
    val personId = session.personId ?: return
    val organizationId = userRepository.getSession()?.organizationId ?: return
    scope.launch { errorBag.wrapTask { loadPersonAndPolicies(personId) } }
    scope.launch { errorBag.wrapTask { loadSubscriptionTask(organizationId) } }
}
