/*
 * Keeps a per-person copy of permissions in local storage, filled from the remote source.
 * syncRemoteToLocalStorage overwrites that copy whenever the remote call succeeds. getPermissions
 * prefers the local copy and goes remote only when none exists, saving what it fetches.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Permissions
import io.jibble.desktopclient.service.local.db.LocalPermissionsDataSource
import io.jibble.desktopclient.service.remote.datasource.RemotePermissionsDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class PermissionsRepository internal constructor(
    private val remotePermissionsDataSource: RemotePermissionsDataSource,
    private val localPermissionsDataSource: LocalPermissionsDataSource
) : RepositoryProvider() {

    suspend fun syncRemoteToLocalStorage(
        personId: String
    ) {
        try {
            val permissions = remotePermissionsDataSource.getPermissions()
            localPermissionsDataSource.savePermissions(
                personId,
                permissions
            )
        } catch (e: JibbleError.ConnectionError) {
            // Connection errors are ignored; the local copy stays as it is.
        }
    }

    suspend fun getPermissions(
        personId: String
    ): Permissions {
        // A stored copy is returned without any remote call or connection-state update.
        localPermissionsDataSource.loadPermissions(personId)?.let {
            return it
        }

        try {
            val onlinePermissions = remotePermissionsDataSource.getPermissions()
            // Connection state is reported only on this fallback path, never during a sync.
            detectedConnection()
            localPermissionsDataSource.savePermissions(personId, onlinePermissions)
            return onlinePermissions
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
        }

        // Reached only when there is no local copy and the remote call failed with a connection
        // error; other remote errors propagate instead.
        throw Error("No permissions found")
    }
}
