/*
 * Holds an overtime policy in serializable form, with times and durations kept as strings, and
 * turns it into the domain Overtime through mapToOvertime. Optional strings stay null or are
 * parsed, and flags and multipliers are passed through unchanged.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Overtime
import io.jibble.desktopclient.domain.TimeRangeStyle
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.Serializable

/**
 * None of the properties has a default, so kotlinx serialization requires every key in the input,
 * including the nullable ones.
 */
@Serializable
data class OvertimeMapping(
    var timeRangeStyle: String,
    var dailyOvertime: Boolean,
    var dailyFrom: String?,
    var dailyDuration: String?,
    var dailyDoubleOvertime: Boolean,
    var dailyDoubleFrom: String?,
    var dailyDoubleDuration: String?,
    var weeklyOvertime: Boolean,
    var weeklyDuration: String?,
    var restDayOvertime: Boolean,
    var publicHolidayOvertime: Boolean,
    val endWorkDayAt: String,
    val dailyOvertimeMultiplier: Double?,
    val dailyDoubleOvertimeMultiplier: Double?,
    val weeklyOvertimeMultiplier: Double?,
    val restDayOvertimeMultiplier: Double?,
    val publicHolidayOvertimeMultiplier: Double?,
) {

    fun mapToOvertime(): Overtime {
        // endWorkDayAt is non-null, so unlike the daily times it is always parsed.
        val endWorkDay = DateTime(endWorkDayAt, 0)
        // Arguments are positional, so their order must match the Overtime constructor; swapping
        // neighbouring Booleans or Doubles would still compile.
        return Overtime(
            TimeRangeStyle.getTimeRangeStyle(apiIdentifier = timeRangeStyle),
            dailyOvertime,
            dailyFrom?.let { DateTime(it, 0) },
            dailyDuration?.let { TimeSpan(it) },
            dailyDoubleOvertime,
            dailyDoubleFrom?.let { DateTime(it, 0) },
            dailyDoubleDuration?.let { TimeSpan(it) },
            weeklyOvertime,
            weeklyDuration?.let { TimeSpan(it) },
            restDayOvertime,
            publicHolidayOvertime,
            endWorkDay,
            dailyOvertimeMultiplier,
            dailyDoubleOvertimeMultiplier,
            weeklyOvertimeMultiplier,
            restDayOvertimeMultiplier,
            publicHolidayOvertimeMultiplier
        )
    }

}
