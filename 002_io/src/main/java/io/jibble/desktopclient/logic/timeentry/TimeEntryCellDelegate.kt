/*
 * Receives the time entry when the user selects its cell.
 */
package io.jibble.desktopclient.logic.timeentry

import io.jibble.desktopclient.domain.TimeEntry

interface TimeEntryCellDelegate {
    fun selectTimeEntry(timeEntry: TimeEntry)
}
