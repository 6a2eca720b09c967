/*
 * Loads and stores one person's policies through generated SQL queries, mapping between the query
 * row and the domain Policies type. Both calls take the injected mutex first, so loads and saves
 * sharing that lock never overlap, then run the query on the IO dispatcher.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.PoliciesQueries
import io.jibble.desktopclient.domain.Policies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalPoliciesDataSource(
    private val policiesQueries: PoliciesQueries,
    private val localPoliciesDataAccess: Mutex
) {

    // Any failure while reading is rethrown as an Error carrying the original message.
    @Throws(Error::class)
    suspend fun loadPolicies(personId: String): Policies? {
        localPoliciesDataAccess.withLock {
            try {
                val policies = withContext(Dispatchers.IO) {
                    // executeAsOneOrNull yields null when no row matches personId, which
                    // loadPolicies passes on as a null result.
                    policiesQueries.getPolicies(personId).executeAsOneOrNull()
                }
                // This return leaves loadPolicies straight from inside withLock, which still
                // releases the mutex.
                return policies?.let { with(Policies) { it.toPolicies() } }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }
    }

    // Any failure while writing is rethrown as an Error carrying the original message.
    @Throws(Error::class)
    suspend fun savePolicies(policies: Policies, personId: String) {
        localPoliciesDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The person id is only added while building the entity, because the domain
                    // Policies value is written together with it.
                    policies.toPoliciesEntity(personId).let { policiesQueries.insertPolicies(it) }
                }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }
    }
}
