/*
 * Builds a kiosk clock entry for a person, gives it the kiosk id, a time-zone offset and device
 * metadata, and can attach a selfie, then saves it through the repository. A selfie upload is
 * reserved before the save, and the file is sent only after the save returns or discarded if the
 * save throws.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.repository.ImageUploadRepository
import io.jibble.desktopclient.repository.TimeEntryRepository
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.SystemTimeService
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
        selfiePath: String?,
    ): TimeEntry {
        val timeEntry = TimeEntry(person, action).apply {
            // Action 3 is the start of a break
            if (action == TimeEntry.START_BREAK) this.breakId = breakId
            this.kioskId = devicePreferencesService.loadKioskId()
            // The person's time-zone minutes are multiplied by 60 before being wrapped, so a zone
            // of 120 minutes gives TimeSpan(7200).
            offset = TimeSpan(SystemTimeService.settingsTimeZoneMinutes(person.timeZone) * 60)
        }
        setTimeEntryMetadataUseCase.setMetaData(timeEntry)

        // The upload is created before saving so that its picture reference is stored with the
        // entry. With no selfie path, the entry carries no picture.
        val imageUpload = selfiePath?.let { path ->
            imageUploadRepository.createSelfieUpload(path)
        }
        imageUpload?.let { timeEntry.picture = it.picture }

        return try {
            timeEntryRepository.saveTimeEntry(timeEntry, person.uuid, offlineModeEnabled)
        } catch (error: Throwable) {
            // On a failed save the reserved selfie is discarded, and the original error is
            // rethrown to the caller.
            if (selfiePath != null && imageUpload != null) {
                imageUploadRepository.discardSelfie(selfiePath)
            }
            throw error
        } .also {
            if (selfiePath != null && imageUpload != null) {
                imageUploadRepository.uploadSelfie(imageUpload.uploadUrl, selfiePath)
            }
        }
    }
}
