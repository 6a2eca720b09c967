/*
 * Saves a time entry for a person, first stamping it with metadata and, when a kiosk selfie path
 * is set, attaching the picture of a prepared selfie upload. The selfie file is uploaded only
 * after the save returns without throwing. On a failed save the selfie is discarded and the
 * failure is rethrown to the caller.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.repository.ImageUploadRepository.SelfieUpload

class CreateTimeEntryTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val eventId: String,
    private val timeEntry: TimeEntry,
    private val person: Person,
    private val offlineModeTimeEntry: Boolean
) {

    suspend fun run() {
        // In outage mode the fixed "Backup" id replaces the given event id for the metadata.
        val realEventId = if (interactor.inOutageMode) {
            "Backup"
        } else {
            eventId
        }
        interactor.setTimeEntryMetadataUseCase.setMetaData(timeEntry, realEventId)

        val selfiePath = interactor.kioskSelfiePath
        var selfieUpload: SelfieUpload? = null
        if (selfiePath != null) {
            selfieUpload = interactor.imageUploadRepository
                    .createSelfieUpload(selfiePath)
            // A null upload leaves the picture unset and also skips the later discard and upload
            // steps.
            if (selfieUpload != null) {
                timeEntry.picture = selfieUpload.picture
            }
        }

        try {
            val response = interactor.timeEntryRepository
                .saveTimeEntry(
                    timeEntry,
                    person.uuid,
                    offlineModeTimeEntry
                )

            // A null response keeps the previous lastTimeEntry.
            if (response != null) {
                interactor.lastTimeEntry = response
            }
        } catch (e: Throwable) {
            // Drop the prepared selfie when the entry could not be saved
            if (interactor.kioskSelfiePath != null && selfieUpload != null) {
                interactor.imageUploadRepository
                    .discardSelfie(interactor.kioskSelfiePath)
            }
            throw e
        }

        if (interactor.kioskSelfiePath != null && selfieUpload != null) {
            interactor.imageUploadRepository
                .uploadSelfie(selfieUpload.uploadUrl, interactor.kioskSelfiePath)
        }
    }

}
