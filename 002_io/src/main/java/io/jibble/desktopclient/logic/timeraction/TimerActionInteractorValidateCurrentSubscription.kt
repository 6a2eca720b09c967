/*
 * Returns a suspend action that syncs the organization's subscription from remote into local
 * storage on the IO dispatcher.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal fun TimerActionInteractor.validateCurrentSubscriptionAction(
    organizationId: String,
): suspend () -> Unit = {
    withContext(ioDispatcher) {
        subscriptionRepository.syncRemoteToLocalStorage(organizationId)
    }
    Unit
}
