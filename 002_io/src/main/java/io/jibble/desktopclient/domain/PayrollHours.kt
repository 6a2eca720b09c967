/*
 * Models a block of payroll time as a duration, an edited flag and an optional id. Each of the
 * five nested subclasses marks one kind of hours. The base class maps each kind back to a fixed
 * string tag. Duration and the edited flag are mutable, but the id is fixed at construction.
 */
package io.jibble.desktopclient.domain

open class PayrollHours(var duration: TimeSpan = TimeSpan(), var edited: Boolean = false, val payrollHourId: String? = null) {

    /**
     * The tag is picked by checking the object's runtime type. A plain PayrollHours instance
     * matches none of the five cases and gets an empty string.
     */
    val typeApiIdentifier: String
        get() = when (this) {
            is RegularHours -> "Regular"
            is DailyOvertime -> "DailyOvertime"
            is DailyDoubleOvertime -> "DailyDoubleOvertime"
            is PublicHolidayOvertime -> "PublicHolidayOvertime"
            is RestDayOvertime -> "RestDayOvertime"
            else -> ""
        }

    class RegularHours(duration: TimeSpan = TimeSpan(), edited: Boolean = false, payrollHourId: String? = null) :
        PayrollHours(duration, edited, payrollHourId)

    class DailyOvertime(duration: TimeSpan = TimeSpan(), edited: Boolean = false, payrollHourId: String? = null) :
        PayrollHours(duration, edited, payrollHourId)

    class DailyDoubleOvertime(duration: TimeSpan = TimeSpan(), edited: Boolean = false, payrollHourId: String? = null) :
        PayrollHours(duration, edited, payrollHourId)

    class PublicHolidayOvertime(duration: TimeSpan = TimeSpan(), edited: Boolean = false, payrollHourId: String? = null) :
        PayrollHours(duration, edited, payrollHourId)

    class RestDayOvertime(duration: TimeSpan = TimeSpan(), edited: Boolean = false, payrollHourId: String? = null) :
        PayrollHours(duration, edited, payrollHourId)
}
