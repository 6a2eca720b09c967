/*
 * Serves an organization's subscription from local storage only. The remote source is read solely
 * by syncRemoteToLocalStorage, which saves its result locally. Until some copy has been saved for
 * the organization, loadSubscription throws.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.service.local.db.LocalSubscriptionDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteSubscriptionDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class SubscriptionRepository(
    private val remoteSubscriptionDataSource: RemoteSubscriptionDataSource,
    private val localSubscriptionDataSource: LocalSubscriptionDataSource
) : RepositoryProvider() {

    suspend fun loadSubscription(
        organizationId: String
    ): Subscription {
        localSubscriptionDataSource.loadSubscription(organizationId)?.let {
            return it
        }

        // Unlike PermissionsRepository, there is no remote fallback here, so a missing local copy
        // is an error.
        throw Error("No subscription found")
    }

    suspend fun syncRemoteToLocalStorage(
        organizationId: String
    ) {
        // Errors other than connection errors propagate to the caller.
        try {
            val subscription = remoteSubscriptionDataSource.getSubscription(organizationId)
            localSubscriptionDataSource.saveSubscription(
                subscription
            )
        } catch (e: JibbleError.ConnectionError) {
            // Connection errors are ignored; the local copy stays as it is.
        }
    }
}
