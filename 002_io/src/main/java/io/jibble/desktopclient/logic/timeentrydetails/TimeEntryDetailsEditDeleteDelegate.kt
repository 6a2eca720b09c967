/*
 * Callbacks reporting a time entry updated or deleted by id, an updated hour entry, or dismissal.
 */
package io.jibble.desktopclient.logic.timeentrydetails

interface TimeEntryDetailsEditDeleteDelegate {
    fun timeEntryUpdated(timeEntryId: String)
    /**
     * Unlike the time entry callbacks, carries no id.
     */
    fun hourEntryUpdated()
    fun timeEntryDeleted(timeEntryId: String)
    fun dismissTimeEntryDetails()
}
