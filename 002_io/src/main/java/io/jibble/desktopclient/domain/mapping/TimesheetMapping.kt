/*
 * Serializable timesheet record for one person; totals stay strings, and the daily list may be
 * null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class TimesheetMapping(
    val personId: String,
    val total: String,
    val daily: List<TimesheetDayMapping>?,
    val totalPayroll: String,
)
