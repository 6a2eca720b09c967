/*
 * Fetches the subscription for the session user's organization and stores it on the interactor; it
 * stays unchanged when there is no session or organization id.
 */
package io.jibble.desktopclient.logic.devicesettings

internal class LoadSubscriptionWork(
    private val interactor: DeviceSettingsInteractor
) {

    suspend fun invokeSuspend() {
        val user = interactor.userRepository.getSession() ?: return
        val organizationId = user.organizationId ?: return
        interactor.subscription = interactor.subscriptionRepository.loadSubscription(organizationId)
    }
}
