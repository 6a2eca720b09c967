/*
 * Callback contract for time-entry changes: separate methods receive the TimeEntry that was added,
 * updated or archived.
 */
package io.jibble.desktopclient.service.socket.eventdelegates

import io.jibble.desktopclient.domain.TimeEntry

interface PersonalTimeEntryDelegate {
    fun personAddedTimeEntry(timeEntry: TimeEntry)
    fun personUpdatedTimeEntry(timeEntry: TimeEntry)
    fun personArchivedTimeEntry(timeEntry: TimeEntry)
}
