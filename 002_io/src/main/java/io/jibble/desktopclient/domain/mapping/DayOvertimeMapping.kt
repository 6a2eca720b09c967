/*
 * Serializable per-day overtime record: an edited flag, the time as text, and an optional payroll
 * hour id.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class DayOvertimeMapping(
    val isEdited: Boolean,
    val time: String,
    val payrollHourId: String?
)
