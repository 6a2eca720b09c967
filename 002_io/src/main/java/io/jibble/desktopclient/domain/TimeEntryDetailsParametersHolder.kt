/*
 * Immutable bundle carrying optional create and edit/delete delegates, a nullable action code,
 * manual-entry visibility, and optional entry and kiosk details, which default to null.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsCreateDelegate
import io.jibble.desktopclient.logic.timeentrydetails.TimeEntryDetailsEditDeleteDelegate

/**
 * As a data class, equality, hashCode and copy() cover all nine constructor properties.
 */
data class TimeEntryDetailsParametersHolder(
    val createDelegate: TimeEntryDetailsCreateDelegate?,
    val editDeleteDelegate: TimeEntryDetailsEditDeleteDelegate?,
    val action: Int?,
    val addManualEntryVisible: Boolean,
    val timeEntryToEditOrDelete: TimeEntry? = null,
    val hourEntryToEditOrDelete: HourEntry? = null,
    val kioskPerson: Person? = null,
    val kioskName: String? = null,
    val kioskSelfiePath: String? = null
)
