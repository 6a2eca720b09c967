/*
 * Reads the current restrictions and updates the chat bot restriction through the remote data
 * source. Each call signals detectedConnection when it returns, and detectedConnectionError when
 * it throws a connection error, which is then rethrown to the caller.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.CurrentRestriction
import io.jibble.desktopclient.service.remote.datasource.RemoteCurrentRestrictionsDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class CurrentRestrictionsRepository(
    private val remoteCurrentRestrictionsDataSource: RemoteCurrentRestrictionsDataSource
): RepositoryProvider() {

    suspend fun getCurrentRestrictions(): List<CurrentRestriction> {
        try {
            val response = remoteCurrentRestrictionsDataSource.getCurrentRestrictions()
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            // Only the connection state is recorded here; handling the error is left to the
            // caller.
            detectedConnectionError()
            throw error
        }
    }

    suspend fun updateChatBotRestriction(
        restricted: Boolean
    ) {
        try {
            remoteCurrentRestrictionsDataSource.updateChatBotRestriction(restricted)
            // Reached only when the update returns without throwing; there is no response to pass
            // back.
            detectedConnection()
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }
}
