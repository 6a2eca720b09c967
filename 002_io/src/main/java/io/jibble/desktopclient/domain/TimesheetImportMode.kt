/*
 * Names the two timesheet import modes: time entries and hour entries.
 */
package io.jibble.desktopclient.domain

enum class TimesheetImportMode {
  TIME_ENTRIES,
  HOUR_ENTRIES
}
