/*
 * Holds one set of overtime settings: on/off switches for daily, double daily, weekly, rest-day
 * and public-holiday overtime, each with its start time, duration and multiplier, plus the
 * end-of-workday time. A no-argument constructor builds the defaults, and deepCopy gives a
 * separate instance that callers can change freely.
 */
package io.jibble.desktopclient.domain

/**
 * Every property is var and mutable; the secondary constructor turns every switch off, sets both
 * daily starts to DateTime(9, 0) with TimeSpan(8), and sets every multiplier to 1.0.
 */
data class Overtime(
    var timeRangeStyle: TimeRangeStyle,
    var dailyOvertime: Boolean,
    var dailyFrom: DateTime?,
    var dailyDuration: TimeSpan?,
    var dailyDoubleOvertime: Boolean,
    var dailyDoubleFrom: DateTime?,
    var dailyDoubleDuration: TimeSpan?,
    var weeklyOvertime: Boolean,
    var weeklyDuration: TimeSpan?,
    var restDayOvertime: Boolean,
    var publicHolidayOvertime: Boolean,
    var endWorkDayAt: DateTime,
    var dailyOvertimeMultiplier: Double?,
    var dailyDoubleOvertimeMultiplier: Double?,
    var weeklyOvertimeMultiplier: Double?,
    var restDayOvertimeMultiplier: Double?,
    var publicHolidayOvertimeMultiplier: Double?
) {
    /* Default Overtime settings */
    constructor() : this(
        TimeRangeStyle.HOURS, // RangeStyle
        false, // DailyOvertime
        DateTime(9, 0),TimeSpan(8), //  DailyFrom / DailyDuration
        false, // DailyDoubleOvertime
        DateTime(9, 0), TimeSpan(8), // DailyDoubleFrom / DailyDoubleDuration
        false, TimeSpan(8), // WeeklyOvertime / WeeklyOvertimeDuration
        false, false, // RestDayOvertime / PublicHolidayOvertime
        DateTime(0,0), // EndWorkDayAt
        1.0, 1.0, 1.0, 1.0, 1.0)// Multipliers

    /**
     * Calls copy() on each DateTime and TimeSpan and keeps nulls as null, unlike the generated
     * copy(), which would share those objects between both instances.
     */
    fun deepCopy() = Overtime(
        timeRangeStyle,
        dailyOvertime,
        dailyFrom?.copy(),
        dailyDuration?.copy(),
        dailyDoubleOvertime,
        dailyDoubleFrom?.copy(),
        dailyDoubleDuration?.copy(),
        weeklyOvertime,
        weeklyDuration?.copy(),
        restDayOvertime,
        publicHolidayOvertime,
        endWorkDayAt.copy(),
        dailyOvertimeMultiplier,
        dailyDoubleOvertimeMultiplier,
        weeklyOvertimeMultiplier,
        restDayOvertimeMultiplier,
        publicHolidayOvertimeMultiplier
    )
}
