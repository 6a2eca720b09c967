package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry

/**
 * Tags the time entry with metadata, saves it and keeps the saved entry as the last time entry.
 */
suspend fun LastTimeEntryInteractor.saveCreatedTimeEntry(
    eventId: String,
    timeEntry: TimeEntry,
    person: Person,
    offlineModeTimeEntry: Boolean
) {

    // In outage mode the metadata is marked as a backup event instead of carrying the event id.
    val metaDataEventId = if (inOutageMode) "Backup" else eventId
    // Metadata is set before the save, so the repository receives the entry already tagged with
    // either the event id or the backup marker.
    setTimeEntryMetadataUseCase.setMetaData(timeEntry, metaDataEventId)
    val entry = timeEntryRepository.saveTimeEntry(
        timeEntry = timeEntry,
        personId = person.uuid,
        offlineModeEnabled = offlineModeTimeEntry
    )

    entry?.let {
        // The repository may return null, so the last time entry is only replaced by a saved entry
        lastTimeEntry = it
    }
}
