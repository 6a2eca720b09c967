/*
 * Saves, edits, archives and lists hour entries through the remote data source. saveHourEntry
 * first completes the entry in place with a persisted device id, platform metadata, a client type
 * and an id, then sends it. Saving and the day lookup call the connection hooks and log Error
 * throwables before rethrowing.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeEntryPlatform
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.remote.datasource.RemoteHourEntryDataSource
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.JibbleError
import org.koin.core.component.getScopeName

class HourEntryRepository(
    private val remoteHourEntryDataSource: RemoteHourEntryDataSource,
    private val loggingService: LoggingService,
    private val safeStorageService: SafeStorageService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemService: SystemService
): RepositoryProvider() {

    suspend fun saveHourEntry(hourEntry: HourEntry, personUuid: String): HourEntry {
        // The device id is generated and stored once, so later entries from this install carry the
        // same id.
        var deviceId = safeStorageService.loadDeviceId()
        if (deviceId == null) {
            deviceId = uuidGeneratorService.generateRandomUUID()
            safeStorageService.saveDeviceId(deviceId)
        }

        // Existing metadata is kept and only null is replaced; os joins the OS name and version
        // with one space.
        hourEntry.metaData = hourEntry.metaData ?: TimeEntryPlatform(
            deviceModel = SystemService.getDeviceModel(),
            deviceName = SystemService.getDeviceName(),
            deviceId = deviceId,
            os = "${SystemService.getOSName()} ${SystemService.getOSVersion()}",
            clientVersion = SystemService.getAppVersion()
        )

        // Both null and an empty string count as missing here, while metaData and id are replaced
        // only when null.
        if (hourEntry.clientType.isNullOrEmpty()) {
            hourEntry.clientType = SystemService.getClientType()
        }

        // The entry is mutated, so saving the same instance again reuses this id.
        hourEntry.id = hourEntry.id ?: uuidGeneratorService.generateRandomUUID()

        try {
            val response = remoteHourEntryDataSource.saveHourEntry(hourEntry, personUuid)
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        } catch (error: Error) {
            loggingService.error(
                getScopeName(),
                "Error saving hour entry $hourEntry",
                error
            )
            throw error
        }
    }

    suspend fun updateHourEntry(hourEntry: HourEntry, reason: String) {
        // No connection hook is called and nothing is caught; failures reach the caller unchanged.
        remoteHourEntryDataSource.updateHourEntry(hourEntry, reason)
    }

    suspend fun archiveHourEntry(hourEntryId: String, reason: String) {
        remoteHourEntryDataSource.archiveHourEntry(hourEntryId, reason)
    }

    suspend fun getHourEntryForDay(personId: String, selectedDate: String): List<HourEntry> {
        try {
            val response = remoteHourEntryDataSource.getHourEntryForDay(personId, selectedDate)
            detectedConnection()
            return response
        } catch (error: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw error
        } catch (error: Error) {
            loggingService.error(
                getScopeName(),
                "Error fetching hour entry for day $selectedDate for person $personId",
                error
            )
            throw error
        }
    }
}
