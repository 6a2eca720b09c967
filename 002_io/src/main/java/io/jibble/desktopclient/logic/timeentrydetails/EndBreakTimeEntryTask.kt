/*
 * Builds an end-break entry for the person through the interactor, stamps metadata with the event
 * id, or "Backup" in outage mode, and saves it. A non-null saved entry becomes lastTimeEntry, and
 * save errors propagate to the caller.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

class EndBreakTimeEntryTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val eventId: String,
    private val person: Person,
    private val offlineModeTimeEntry: Boolean
) {

    suspend fun run() {
        val realEventId = if (interactor.inOutageMode) {
            "Backup"
        } else {
            eventId
        }

        val timeEntry = interactor.createEndBreakTimeEntry(person)
        interactor.setTimeEntryMetadataUseCase.setMetaData(timeEntry, realEventId)

        val response = interactor
            .timeEntryRepository.saveTimeEntry(timeEntry, person.uuid, offlineModeTimeEntry)

        if (response != null) {
            interactor.lastTimeEntry = response
        }
    }
}
