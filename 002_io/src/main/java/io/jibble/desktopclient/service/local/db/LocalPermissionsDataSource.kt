/*
 * Saves and reads a person's Permissions through PermissionsQueries, mapping between domain and
 * stored form. Both calls hold the injected Mutex throughout, so they never overlap each other or
 * other users of that Mutex, and any Exception resurfaces as an Error carrying only its message.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.PermissionsQueries
import io.jibble.desktopclient.domain.Permissions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Data source operations for [PermissionsQueries] performed in [Dispatchers.IO] synchronized by a Mutex to prevent
 * several functions from occuring simultaneously. Like non-async functions, sqldelight queries are blocking
 */
internal class LocalPermissionsDataSource(
    private val permissionsQueries: PermissionsQueries,
    private val localPermissionsDataAccess: Mutex
) {
    @Throws(Error::class)
    suspend fun savePermissions(personId: String, permissions: Permissions) {
        // The lock is awaited by suspending before the switch to IO, so queued callers hold no IO
        // thread.
        localPermissionsDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // toPermissionsEntity attaches personId, so the row is stored under that
                    // person.
                    permissionsQueries.insertPermissions(permissions.toPermissionsEntity((personId)))
                }
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun loadPermissions(personId: String): Permissions? {
        return localPermissionsDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // No matching row gives null; more than one row makes executeAsOneOrNull
                    // throw, which becomes an Error.
                    permissionsQueries.getPermissions(personId)
                        .executeAsOneOrNull()
                        ?.let { with(Permissions) { it.mapToPermissions() } }
                }
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            }
        }
    }
}
