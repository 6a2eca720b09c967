package io.jibble.desktopclient.domain

/**
 * Row indices missing from rowParses give null on lookup.
 */
data class TimesheetScan(
    val mode: TimesheetImportMode,
    /** Parse result per row index. */
    val rowParses: Map<Int, TimesheetRowParse>,
    val dateFormatAmbiguous: Boolean
)
