/*
 * Callbacks reporting a created manual entry, a clock action, a created hour entry, or dismissal.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.TimeEntry

interface TimeEntryDetailsCreateDelegate {
    fun manualTimeEntryCreated(timeEntry: TimeEntry)

    fun clockActionPerformed(timeEntry: TimeEntry)

    fun dismissTimeEntryDetails()

    fun hourEntryCreated()
}
