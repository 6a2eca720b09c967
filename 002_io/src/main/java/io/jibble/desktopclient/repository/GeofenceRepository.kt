/*
 * Looks up a person's geofence locations, filtered by a search term, from the remote data source.
 * It reports success, or a rethrown connection error, through the inherited hooks.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.service.remote.datasource.RemoteGeofenceDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class GeofenceRepository(
    private val remoteGeofenceDataSource: RemoteGeofenceDataSource
): RepositoryProvider() {

    suspend fun getPersonGeofenceList(personId: String, searchTerm: String): List<Location> {
        try {
            val response = remoteGeofenceDataSource.getPersonGeofenceList(personId, searchTerm)
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            // Only connection errors reach this hook; any other failure propagates without calling
            // either hook.
            detectedConnectionError()
            throw error
        }
    }
}
