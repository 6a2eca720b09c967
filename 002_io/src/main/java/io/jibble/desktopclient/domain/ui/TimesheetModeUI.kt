/*
 * Holds a banner string plus a flag that switches the timesheet to hour entries.
 */
package io.jibble.desktopclient.domain.ui

data class TimesheetModeUI(
  val bannerText: String,
  val hourEntries: Boolean,
)
