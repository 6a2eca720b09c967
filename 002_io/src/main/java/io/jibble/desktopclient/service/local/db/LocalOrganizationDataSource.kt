/*
 * Loads and saves one person's organization through generated queries, running each query on the
 * IO dispatcher. Both calls hold the same injected Mutex, so a load and a save that share it never
 * overlap. Rows are mapped to and from the domain Organization.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.OrganizationQueries
import io.jibble.desktopclient.domain.Organization
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalOrganizationDataSource(
    private val organizationQueries: OrganizationQueries,
    private val localOrganizationDataAccess: Mutex
) {
    // Any failure while reading is rethrown as an Error carrying the original message.
    @Throws(Error::class)
    suspend fun loadOrganization(personId: String): Organization? =
        localOrganizationDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // With no row for personId this yields null, so the mapping is skipped and
                    // null is returned.
                    organizationQueries.getOrganization(personId).executeAsOneOrNull()
                }?.let { with(Organization) { it.mapToOrganization() } }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
        }

    // Any failure while writing is rethrown as an Error carrying the original message.
    @Throws(Error::class)
    suspend fun saveOrganization(organization: Organization, personId: String) =
        localOrganizationDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    organizationQueries.insertOrganization(
                        organization.mapToOrganizationEntity(personId)
                    )
                }
            } catch (e: Exception) {
                throw Error(e.localizedMessage)
            }
            // Makes Unit the function's result, whatever the insert call returns.
            Unit
        }
}
