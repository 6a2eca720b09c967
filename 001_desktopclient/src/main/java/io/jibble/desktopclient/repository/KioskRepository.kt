/*
 * Wraps a remote kiosk data source and a local people cache behind suspend calls, and reports
 * connectivity to the base class after each remote call. Each remote-backed method follows the
 * same pattern: on success it calls detectedConnection, and on a JibbleError.ConnectionError it
 * calls detectedConnectionError and rethrows, so callers still see the failure. Any other
 * exception passes through without changing connection state. People credentials come from the
 * remote source, are merged with optional details and saved locally. NFC lookup and cache reads
 * use only local storage, so they reflect the latest completed sync.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.CurrentTotals
import io.jibble.desktopclient.domain.KioskDetails
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.domain.KioskPersonDetails
import io.jibble.desktopclient.domain.KioskSetup
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.normalizedNfcTokens
import io.jibble.desktopclient.service.local.db.LocalKioskPeopleDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteKioskDataSource
import io.jibble.desktopclient.utils.error.JibbleError

class KioskRepository(
    private val remoteKioskDataSource: RemoteKioskDataSource,
    private val localKioskPeopleDataSource: LocalKioskPeopleDataSource,
) : RepositoryProvider() {

    suspend fun getAllKiosks(
        page: Int,
        pageSize: Int,
        searchTerm: String?,
    ): List<KioskSetup> {
        return try {
            // A null searchTerm reaches the remote source as an empty string.
            remoteKioskDataSource.getAllKiosks(page, pageSize, searchTerm.orEmpty()).also {
                detectedConnection()
            }
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun createKiosk(
        name: String,
        masterPinCode: String,
        locationId: String?,
        personIds: List<String>,
        groupIds: List<String>,
    ): KioskSetup {
        return try {
            remoteKioskDataSource.createKiosk(
                name = name,
                masterPinCode = masterPinCode,
                locationId = locationId,
                personIds = personIds,
                groupIds = groupIds
            ).also {
                detectedConnection()
            }
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun getKioskDetails(kioskId: String): KioskDetails {
        return try {
            // Because also runs on the nullable result before the elvis, a null response still
            // marks the connection as detected and then throws a plain Error. That Error is not a
            // ConnectionError, so it escapes the catch below.
            remoteKioskDataSource.getKioskDetails(kioskId).also {
                detectedConnection()
            } ?: throw Error("Kiosk not found")
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun updateKiosk(
        kioskId: String,
        name: String,
        personIds: List<String>?,
        groupIds: List<String>?,
    ) {
        try {
            remoteKioskDataSource.updateKiosk(
                kioskId = kioskId,
                name = name,
                personIds = personIds,
                groupIds = groupIds
            )
            // This runs only after updateKiosk returns without throwing, so a failed update never
            // reports a working connection.
            detectedConnection()
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun getKioskSetup(kioskId: String): KioskSetup {
        return try {
            remoteKioskDataSource.getKioskSetup(kioskId).also {
                detectedConnection()
            } ?: throw Error("Kiosk not found")
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun getKioskPeople(
        kioskId: String,
        searchTerm: String?,
        status: String?,
        page: Int,
        pageSize: Int,
    ): Pair<List<Person>, Int> {
        return try {
            // A null searchTerm is sent as an empty string, while a null status is passed through
            // as null.
            remoteKioskDataSource.getKioskPersonList(
                kioskId,
                searchTerm.orEmpty(),
                status,
                page,
                pageSize,
            ).also {
                detectedConnection()
            }
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun getKioskPeopleTotals(
        kioskId: String,
        searchTerm: String?,
    ): CurrentTotals {
        return try {
            // Totals use the same search normalisation as getKioskPeople, so a null and an empty
            // search term give the same request.
            remoteKioskDataSource.getCurrentTotals(
                kioskId,
                searchTerm.orEmpty(),
            ).also {
                detectedConnection()
            }
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    /**
     * Downloads this kiosk's people credentials, enriches them with normalized NFC tokens and,
     * where available, picture file id and position from the people details, and caches the
     * result locally so that lookups by NFC token can be answered without a remote call.
     */
    suspend fun syncKioskPeopleCredentials(kioskId: String) {
        try {
            // Entries with an empty uuid are dropped here, before they are cached and before any
            // lookup in the details map keyed by uuid.
            val credentialEntries = remoteKioskDataSource.getKioskPeopleCredentials(kioskId)
                .filter { it.uuid.isNotEmpty() }

            // Details are best-effort: any failure other than a connection error falls back to
            // an empty map.
            val cachedDetails: Map<String, KioskPersonDetails> = try {
                remoteKioskDataSource.getKioskPeopleDetails(kioskId)
            } catch (e: JibbleError.ConnectionError) {
                // Let a real connection failure surface the same way every other remote call does,
                // below, instead of being swallowed here as if it were an unrelated detail-fetch miss.
                throw e
            } catch (_: Throwable) {
                // A failed details fetch still lets the credentials sync go ahead, but without
                // pictures or positions.
                emptyMap()
            }

            // copy overwrites pictureFileId and position for every entry. For example, if an
            // entry's uuid is missing from cachedDetails, both fields become null even if the
            // remote entry carried values.
            val cachedPeople = credentialEntries.map { entry ->
                entry.copy(
                    nfcToken = entry.nfcToken.normalizedNfcTokens(),
                    pictureFileId = cachedDetails[entry.uuid]?.pictureFileId,
                    position = cachedDetails[entry.uuid]?.position,
                )
            }
            // Saving happens only after both remote calls succeed and the whole list is built, so
            // a connection error in either call leaves the local cache untouched.
            localKioskPeopleDataSource.saveKioskPeople(cachedPeople)
            detectedConnection()
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        }
    }

    suspend fun getKioskPeopleWithCredentials(kioskId: String): List<KioskPerson> {
        // The sync must finish before loadAll runs. If it throws, the exception propagates and no
        // cached list is returned.
        syncKioskPeopleCredentials(kioskId)
        // The result is everything in local storage, not just the people for kioskId.
        return localKioskPeopleDataSource.loadAll()
    }

    /**
     * Returns whatever kiosk people credentials are currently cached locally, without
     * re-fetching.
     */
    suspend fun getCachedKioskPeople(): List<KioskPerson> {
        return localKioskPeopleDataSource.loadAll()
    }

    suspend fun findKioskPersonByNfcToken(token: String): KioskPerson? {
        // Stored tokens are in the normalized form produced during sync, while this token is
        // passed through unchanged.
        return localKioskPeopleDataSource.getKioskPersonByNfcToken(token)
    }

    suspend fun clearKioskPeopleCredentials() {
        // No remote call is made, so connection state is not updated.
        localKioskPeopleDataSource.clearAll()
    }
}
