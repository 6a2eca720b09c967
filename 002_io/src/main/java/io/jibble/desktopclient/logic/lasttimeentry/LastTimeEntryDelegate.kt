/*
 * Reports created manual entries and clock actions with their TimeEntry; hourEntryCreated carries
 * no entry.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.TimeEntry

interface LastTimeEntryDelegate {

    fun manualTimeEntryCreated(timeEntry: TimeEntry)

    fun clockActionPerformed(timeEntry: TimeEntry)

    fun hourEntryCreated()

}
