/*
 * Fetches a person's breaks from the remote break data source and calls the inherited connection
 * hooks on success or on a connection failure. loadBreaks wraps that fetch and turns connection
 * and outage errors into null.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.service.remote.datasource.RemoteBreakDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class BreakRepository(
    private val remoteBreakDataSource: RemoteBreakDataSource
): RepositoryProvider() {

    suspend fun getBreaks(
        personUuid: String
    ): List<Break> {
        try {
            val response = remoteBreakDataSource.getBreaks(personUuid)
            // Runs only after the remote call returns, so a throw skips it.
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    // Null when the breaks can't be loaded for want of a connection or in a server outage.
    suspend fun loadBreaks(person: Person): List<Break>? = try {
        // A connection failure has already called detectedConnectionError inside getBreaks before
        // it reaches the null branch here; an outage error calls no hook.
        getBreaks(person.uuid)
    } catch (error: JibbleError.ConnectionError) {
        null
    } catch (error: JibbleError.OutageError) {
        null
    }
}
