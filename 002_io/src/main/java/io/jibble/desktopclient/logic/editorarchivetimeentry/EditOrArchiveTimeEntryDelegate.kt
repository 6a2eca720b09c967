/*
 * Outcomes a time-entry edit or archive flow reports: entry update, deletion, hour-entry update or
 * cancellation.
 */
package io.jibble.desktopclient.logic.editorarchivetimeentry

interface EditOrArchiveTimeEntryDelegate {
    fun timeEntryUpdatedSuccessfully(newTimeEntryId: String)
    fun timeEntryDeletedSuccessfully(timeEntryId: String)
    fun hourEntryUpdatedSuccessfully()
    fun updateCancelled()
}
