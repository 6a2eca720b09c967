package io.jibble.desktopclient.domain

/**
 * Timesheet of a person: the total time, the entries by day and the payroll total.
 */
data class Timesheet(
    var total: TimeSpan,
    val days: List<TimesheetDay>,
    var person: Person?,
    var totalPayroll: TimeSpan?,
)
