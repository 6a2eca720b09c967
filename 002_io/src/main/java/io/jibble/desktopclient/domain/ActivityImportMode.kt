package io.jibble.desktopclient.domain

/**
 * How a timesheet import brings in activities: one chosen for every timesheet, read from a file
 * column, or not at all.
 */
enum class ActivityImportMode {
    PER_TIMESHEET,
    FILE,
    NONE
}
