/*
 * Holds one timesheet row's parse result; importable needs not skipped, no badSample and a start,
 * though end may be null.
 */
package io.jibble.desktopclient.domain

data class TimesheetRowParse(
    val start: DateTime? = null,
    val end: DateTime? = null,
    val startEpochMinutes: Long = 0,
    val endEpochMinutes: Long = 0,
    val badSample: String? = null,
    val skipped: Boolean = false
) {
    val importable: Boolean get() = !skipped && badSample == null && start != null
}
