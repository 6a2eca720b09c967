/*
 * Expands the entry's activity and project, then returns the same instance passed in.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.TimeEntry

private fun LastTimeEntryInteractor.expandTimeEntry(timeEntry: TimeEntry): TimeEntry {
    expandActivityAndProjectOfTimeEntry(timeEntry)
    return timeEntry
}
