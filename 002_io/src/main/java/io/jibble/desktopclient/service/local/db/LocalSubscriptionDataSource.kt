/*
 * Loads and saves an organization's subscription through generated SQL queries, with every read
 * and write serialized by a Mutex passed in from outside. Each call takes the lock first and then
 * runs its query on the IO dispatcher, so two calls that share the same Mutex never touch the
 * table at once.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.SubscriptionQueries
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.domain.Subscription.Companion.toSubscription
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalSubscriptionDataSource(
    private val subscriptionQueries: SubscriptionQueries,
    private val localSubscriptionDataAccess: Mutex,
) {

    @Throws(Error::class)
    suspend fun loadSubscription(organizationId: String): Subscription? {
        return localSubscriptionDataAccess.withLock {
            // Errors raised while reading are rethrown as a new Error carrying only the message
            try {
                // executeAsOneOrNull gives null when no row matches the organization, so a missing
                // subscription returns null instead of throwing.
                withContext(Dispatchers.IO) { subscriptionQueries.getSubscription(organizationId).executeAsOneOrNull() }.run {
                    this?.toSubscription()
                }
            } catch (error: Error) {
                throw Error(error.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun saveSubscription(subscription: Subscription) {
        localSubscriptionDataAccess.withLock {
            // Errors raised while writing are rethrown as a new Error carrying only the message
            try {
                withContext(Dispatchers.IO) {
                    // The domain object is converted to its entity inside the IO context and while
                    // the lock is held.
                    subscriptionQueries.insertSubscription(subscription.toSubscriptionEntity())
                }
            } catch (error: Error) {
                throw Error(error.localizedMessage)
            }
        }
    }
}
