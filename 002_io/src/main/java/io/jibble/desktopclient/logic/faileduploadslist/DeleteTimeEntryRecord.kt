/*
 * Deletes one time entry by passing its id as a one-element array.
 */
package io.jibble.desktopclient.logic.faileduploadslist

internal suspend fun FailedUploadsListInteractor.deleteTimeEntryRecord(timeEntryId: String) {
    timeEntryRepository.deleteTimeEntries(arrayOf(timeEntryId))
}
