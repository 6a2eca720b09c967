/*
 * Wraps each remote kiosk call in one pattern: pass the arguments unchanged to
 * RemoteKioskDataSource, then report the outcome to the inherited RepositoryProvider hooks. A call
 * that returns is followed by detectedConnection(). A JibbleError.ConnectionError triggers
 * detectedConnectionError() and is rethrown, so callers still see it. Any other exception passes
 * through with neither hook called.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.CurrentTotals
import io.jibble.desktopclient.domain.KioskDetails
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.service.remote.datasource.RemoteKioskDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class KioskRepository(private val remoteKioskDataSource: RemoteKioskDataSource) : RepositoryProvider() {

    suspend fun getAllKiosks(page: Int, pageSize: Int, searchTerm: String?): List<KioskSetup> {
        try {
            val res = remoteKioskDataSource.getAllKiosks(page, pageSize, searchTerm)
            // This runs only after the remote call returns, so a failed call of any kind never
            // reaches it.
            detectedConnection()
            return res
        } catch (error: JibbleError.ConnectionError) {
            // Only connection errors reach this hook, and the error is rethrown afterwards, so
            // callers must still handle it.
            detectedConnectionError()
            throw error
        }
    }

    /**
     * The nullable arguments go straight to the data source, and this method adds no validation or
     * defaults.
     */
    suspend fun createKiosk(name: String?, masterPinCode: String?, locationId: String?, personIds: List<String>?, groupIds: List<String>?): KioskSetup {
        try {
            val res = remoteKioskDataSource.createKiosk(name, masterPinCode, locationId, personIds, groupIds)
            detectedConnection()
            return res
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    suspend fun getKioskDetails(kioskId: String?): KioskDetails {
        try {
            val res = remoteKioskDataSource.getKioskDetails(kioskId)
            detectedConnection()
            return res
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    /**
     * There is no return value, so success shows only as the absence of an exception.
     */
    suspend fun updateKiosk(kioskId: String?, name: String?, personIds: List<String>?, groupIds: List<String>?) {
        try {
            remoteKioskDataSource.updateKiosk(kioskId, name, personIds, groupIds)
            detectedConnection()
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    suspend fun getKioskSetup(kioskId: String?): KioskSetup {
        try {
            val res = remoteKioskDataSource.getKioskSetup(kioskId)
            detectedConnection()
            return res
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    /**
     * The data source's pair is returned as is: the people for the requested page, alongside an
     * Int that the data source supplies.
     */
    suspend fun getKioskPeople(kioskId: String?, searchTerm: String?, latestTimeEntryType: String?, page: Int, pageSize: Int): Pair<List<Person>, Int> {
        try {
            val response = remoteKioskDataSource.getKioskPersonList(kioskId, searchTerm, latestTimeEntryType, page, pageSize)
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

    /**
     * Takes the same kioskId and searchTerm as getKioskPeople but no paging arguments, and
     * delegates to getCurrentTotals.
     */
    suspend fun getKioskPeopleTotals(kioskId: String?, searchTerm: String?): CurrentTotals {
        try {
            val response = remoteKioskDataSource.getCurrentTotals(kioskId, searchTerm)
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        }
    }

}
