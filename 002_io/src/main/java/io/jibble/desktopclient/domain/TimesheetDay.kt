/*
 * Holds one day's timesheet record: clock-in/out times, hour totals, overtime categories, breaks,
 * auto breaks and time off. The computed properties read the mutable fields each time they are
 * accessed, so assigning a field later changes what they return. deepCopy builds a new instance
 * from the constructor properties.
 */
package io.jibble.desktopclient.domain

data class TimesheetDay(
  val dayDate: DateTime,
  var firstInDate: DateTime? = null,
  var lastOutDate: DateTime? = null,
  var startTime: DateTime? = null,
  var endTime: DateTime? = null,
  val workedHours: TimeSpan? = TimeSpan(),
  val trackedHours: TimeSpan? = TimeSpan(),
  val payrollHours: TimeSpan? = TimeSpan(),
  val regularHours: PayrollHours.RegularHours? = null,
  val addedHours: TimeSpan? = TimeSpan(),
  var dailyOvertime: PayrollHours.DailyOvertime? = null,
  var dailyDoubleOvertime: PayrollHours.DailyDoubleOvertime? = null,
  var restDayOvertime: PayrollHours.RestDayOvertime? = null,
  var publicHolidayOvertime: PayrollHours.PublicHolidayOvertime? = null,
  val breaks: List<Break>? = null,
  val autoBreaks: List<AutoBreak>? = null,
  val timeOff: TimeOff? = null
) {

  /**
   * This is declared in the body, so it is left out of equals, hashCode, toString and copy.
   * deepCopy also resets it to a fresh TimeSpan().
   */
  var breaksTotal: TimeSpan? = TimeSpan()

  val hasTrackedTime: Boolean
    get() {
      // This is true if at least one of the four clock fields is set. For example, a day with only
      // endTime set counts as tracked.
      return listOf(firstInDate, lastOutDate, startTime, endTime).any { it != null }
    }

  // Missing overtime entries count as zero
  val sumOvertimeHours: TimeSpan
    get() {
      return arrayOf(dailyOvertime, dailyDoubleOvertime, restDayOvertime, publicHolidayOvertime)
        .map { it?.duration }
        .fold(TimeSpan()) { a, b ->
          a + (b ?: TimeSpan())
        }
    }

  fun deepCopy(): TimesheetDay {
    // Each constructor property is passed as it is, so the break lists and the nested hour and
    // time-off objects are shared with the source.
    return TimesheetDay(
      dayDate = dayDate,
      firstInDate = firstInDate,
      lastOutDate = lastOutDate,
      startTime = startTime,
      endTime = endTime,
      workedHours = workedHours,
      trackedHours = trackedHours,
      payrollHours = payrollHours,
      regularHours = regularHours,
      addedHours = addedHours,
      dailyOvertime = dailyOvertime,
      dailyDoubleOvertime = dailyDoubleOvertime,
      restDayOvertime = restDayOvertime,
      publicHolidayOvertime = publicHolidayOvertime,
      breaks = breaks,
      autoBreaks = autoBreaks,
      timeOff = timeOff
    )
  }
}
