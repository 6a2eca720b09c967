/*
 * Turns a deserialized timesheet day into the domain TimesheetDay. kotlinx.serialization fills
 * this data class, including its nested payroll, tracked-hours and time-off mappings.
 * timesheetDay() then converts each field into domain types in a single call and returns a new
 * object.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.PayrollHours
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.domain.TimesheetDay
import kotlinx.serialization.Serializable

/**
 * The four offset strings and timeOff are nullable. All other fields are non-null, so
 * timesheetDay() reads them without null checks.
 */
@Serializable
data class TimesheetDayMapping(
    val date: String,
    val endOffset: String?,
    val payrollHours: PayrollHoursMapping,
    val startOffset: String?,
    val trackedHours: TrackedHoursMapping,
    val firstInOffset: String?,
    val lastOutOffset: String?,
    val timeOff: TimeOffMapping?,
) {

    /**
     * Arguments are positional, so their order must match the TimesheetDay constructor. The date
     * is wrapped with 1 and each present offset with 2. A null offset, a null added time or a null
     * timeOff stays null. Regular hours and the four overtime kinds each copy their time, edit
     * flag and payrollHourId. Breaks are mapped one by one, so an empty list gives an empty list.
     * breaksTotal is assigned inside also, after the object is built.
     */
    fun timesheetDay(): TimesheetDay =
        TimesheetDay(
            DateTime(date, 1),
            firstInOffset?.let { offsetString -> DateTime(offsetString, 2) },
            lastOutOffset?.let { offsetString -> DateTime(offsetString, 2) },
            startOffset?.let { offsetString -> DateTime(offsetString, 2) },
            endOffset?.let { offsetString -> DateTime(offsetString, 2) },
            TimeSpan(trackedHours.worked),
            TimeSpan(trackedHours.total),
            TimeSpan(payrollHours.total),
            PayrollHours.RegularHours(
                TimeSpan(payrollHours.regular.time),
                payrollHours.regular.isEdited,
                payrollHours.regular.payrollHourId,
            ),
            trackedHours.added?.let(::TimeSpan),
            PayrollHours.DailyOvertime(
                TimeSpan(payrollHours.dailyOvertime.time),
                payrollHours.dailyOvertime.isEdited,
                payrollHours.dailyOvertime.payrollHourId,
            ),
            PayrollHours.DailyDoubleOvertime(
                TimeSpan(payrollHours.dailyDoubleOvertime.time),
                payrollHours.dailyDoubleOvertime.isEdited,
                payrollHours.dailyDoubleOvertime.payrollHourId,
            ),
            PayrollHours.RestDayOvertime(
                TimeSpan(payrollHours.restDayOvertime.time),
                payrollHours.restDayOvertime.isEdited,
                payrollHours.restDayOvertime.payrollHourId,
            ),
            PayrollHours.PublicHolidayOvertime(
                TimeSpan(payrollHours.publicHolidayOvertime.time),
                payrollHours.publicHolidayOvertime.isEdited,
                payrollHours.publicHolidayOvertime.payrollHourId,
            ),
            trackedHours.breaks.map(BreakMapping::mapToBreak),
            null,
            timeOff?.timeOff(),
        ).also { timesheetDay -> timesheetDay.breaksTotal = TimeSpan(trackedHours.totalBreakTime) }
}
