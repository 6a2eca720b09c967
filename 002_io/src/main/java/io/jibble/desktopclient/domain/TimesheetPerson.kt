/*
 * Pairs a person with one day's times, hours and time off. addedHours, total, timeZone and
 * totalPayroll have no defaults, so callers must pass them, even when the value is null.
 */
package io.jibble.desktopclient.domain

class TimesheetPerson(
  val person: Person,
  val dayDate: DateTime,
  val startDate: DateTime? = null,
  val endDate: DateTime? = null,
  val firstIn: DateTime? = null,
  val lastOut: DateTime? = null,
  val regularHours: PayrollHours.RegularHours? = null,
  val addedHours: TimeSpan?,
  val isOvertime: Boolean = false,
  val total: TimeSpan?,
  var timeZone: String?,
  val timeOff: TimeOff? = null,
  val totalPayroll: TimeSpan?
)
