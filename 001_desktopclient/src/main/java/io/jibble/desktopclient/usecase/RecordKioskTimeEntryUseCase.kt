/*
 * Builds a kiosk time entry for a person, fills in the kiosk id, time-zone offset and metadata,
 * and saves it through the repository. When a selfie path is given, an upload is created first so
 * its picture can be attached to the entry before saving. The file is uploaded only after the save
 * succeeds and is discarded if the save throws.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.repository.ImageUploadRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService

class RecordKioskTimeEntryUseCase(
    private val timeEntryRepository: TimeEntryRepository,
    private val setTimeEntryMetadataUseCase: SetTimeEntryMetadataUseCase,
    private val devicePreferencesService: DevicePreferencesService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val imageUploadRepository: ImageUploadRepository,
) {
    suspend fun record(
        person: Person,
        action: Int,
        breakId: String?,
        offlineModeEnabled: Boolean,
        selfiePath: String? = null,
    ): TimeEntry {
        val timeEntry = TimeEntry(person, action)
        // Only action 3 carries a break id; for any other action the breakId argument is ignored.
        if (action == 3) {
            timeEntry.breakId = breakId
        }
        timeEntry.kioskId = devicePreferencesService.loadKioskId()
        // The settings offset is in minutes and is multiplied by 60, so 120 minutes becomes 7200.
        timeEntry.offset = TimeSpan(dateTimeFormatService.settingsTimeZoneMinutes() * 60)
        setTimeEntryMetadataUseCase.setMetaData(timeEntry)

        val upload = selfiePath?.let { imageUploadRepository.createSelfieUpload(it) }
        upload?.let { timeEntry.picture = it.picture }

        val savedTimeEntry = try {
            timeEntryRepository.saveTimeEntry(
                timeEntry = timeEntry,
                localPersonId = person.uuid,
                enableOfflineMode = offlineModeEnabled,
            )
        } catch (error: Throwable) {
            if (selfiePath != null && upload != null) {
                imageUploadRepository.discardSelfie(selfiePath)
            }
            // The caught error is rethrown after cleanup, so callers still see the failed save.
            throw error
        }

        if (selfiePath != null && upload != null) {
            imageUploadRepository.uploadSelfie(upload.uploadUrl, selfiePath)
        }

        return savedTimeEntry
    }
}
