/*
 * Stores the organization's subscription from subscriptionRepository in subscription, without
 * errorBag wrapping.
 */
package io.jibble.desktopclient.logic.lasttimeentry

suspend fun LastTimeEntryInteractor.loadSubscriptionTask(organizationId: String) {
    subscription = subscriptionRepository.loadSubscription(organizationId)
}
