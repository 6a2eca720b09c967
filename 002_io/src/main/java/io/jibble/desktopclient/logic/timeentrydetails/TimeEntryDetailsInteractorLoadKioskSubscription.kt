/*
 * Stores the organization's subscription, loaded through subscriptionRepository, on the
 * interactor.
 */
package io.jibble.desktopclient.logic.timeentrydetails

suspend fun TimeEntryDetailsInteractor.loadKioskSubscription(organizationId: String) {
    subscription = subscriptionRepository.loadSubscription(organizationId)
}
