/*
 * Loads the organization's subscription from the repository and stores it on the shared
 * interactor, replacing the previous value.
 */
package io.jibble.desktopclient.logic.timeraction

class LoadSubscriptionTask(
    private val interactor: TimerActionInteractor,
    private val organizationId: String,
) {
    suspend fun execute() {
        interactor.subscription = interactor.subscriptionRepository.loadSubscription(organizationId)
    }
}
