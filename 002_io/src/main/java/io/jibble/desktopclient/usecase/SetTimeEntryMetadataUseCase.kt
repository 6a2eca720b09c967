/*
 * Fills in device metadata and client type on a time entry and keeps any values that are already
 * set. The device id is read from safe storage. When none is stored, a random UUID is created and
 * saved, so later entries reuse it.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeEntryPlatform
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.system.SystemService

class SetTimeEntryMetadataUseCase(
    private val safeStorageService: SafeStorageService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val systemService: SystemService
) {
    /**
     * Attaches information about the device/platform that sends a timeEntry,
     * and the client type, when the entry does not carry them yet.
    **/
    fun setMetaData(timeEntry: TimeEntry, eventId: String? = null) {
        // When metadata is already present it is left as it is, and the eventId argument has no
        // effect.
        if (timeEntry.metaData == null) {
            timeEntry.metaData = platformMetaData(eventId)
        }

        // A null client type and an empty one are both replaced.
        if (timeEntry.clientType.isNullOrEmpty()) {
            timeEntry.clientType = SystemService.getClientType()
        }
    }

    /**
     * The eventId is copied into the metadata unchanged and may stay null.
     */
    internal fun platformMetaData(eventId: String? = null): TimeEntryPlatform =
        TimeEntryPlatform(
            deviceModel = SystemService.getDeviceModel(),
            deviceName = SystemService.getDeviceName(),
            deviceId = safeStorageService.loadDeviceId()
                ?: UUIDGeneratorService.generateRandomUUID()
                    .also(safeStorageService::saveDeviceId),
            os = "${SystemService.getOSName()} ${SystemService.getOSVersion()}",
            clientVersion = SystemService.getAppVersion(),
            eventId = eventId,
        )
}
