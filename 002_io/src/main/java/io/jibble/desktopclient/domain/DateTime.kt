/*
 * Models a mutable calendar date and wall-clock time with a UTC offset in minutes, and hands all
 * text parsing and formatting to ISO8601Service using fixed pattern strings. Every constructor
 * starts from the 2000-01-01 00:00:00 default and then overwrites fields, so a string that fails
 * to parse leaves that default in place. Time-of-day comparisons go through totalTimeSeconds,
 * which subtracts the offset, while day comparisons check year, month and day field by field and
 * ignore the offset. Several methods change this instance and return it rather than making a copy.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.service.local.ISO8601Service
import kotlinx.serialization.Serializable

/**
 * Fields are var so the replace and ignore methods can edit an instance in place; dayOfWeek uses
 * the MONDAY to SUNDAY numbers, and no code here derives it from the date.
 */
@Serializable
data class DateTime (
    var year: Int,
    var month: Int,     // 1-12
    var day: Int,		// 1-31
    var hour: Int,		// 0-23
    var minute: Int,	// 0-59
    var second: Int,	// 0-59
    var milliseconds: Int = 0,
    var timezoneMinutes: Int = 0,
    var dayOfWeek: Int? = null //1-7
) {

    companion object {
        const val MONDAY = 1
        const val TUESDAY = 2
        const val WEDNESDAY = 3
        const val THURSDAY = 4
        const val FRIDAY = 5
        const val SATURDAY = 6
        const val SUNDAY = 7

        /**
         * These select the pattern in the (String, Int) constructor; DATETIME and any unlisted
         * value use the full date-time pattern.
         */
        const val TIME = 0
        const val DATE = 1
        const val DATETIME = 2
        const val SIMPLE_TIME = 4
    }

    // defaults to 2000-01-01 00:00:00
    constructor() : this(2000, 1, 1, 0, 0, 0, 0, 0)

    /**
     * Time fields keep the midnight default and the offset stays 0.
     */
    constructor(year: Int, month: Int, day: Int) : this() {
        this.year = year
        this.month = month
        this.day = day
        this.dayOfWeek = null
    }

    /**
     * The date keeps the 2000-01-01 default, and seconds stay 0.
     */
    constructor(hour: Int, minute: Int): this() {
        this.hour = hour
        this.minute = minute
    }

    /**
     * A one-argument call resolves here rather than to the next constructor, because Kotlin
     * prefers the overload that needs no default argument. Milliseconds and dayOfWeek are not
     * copied, so they keep their defaults.
     */
    constructor(str: String): this() {
        val time = ISO8601Service().parseDateTime( "YYYY-MM-DDThh:mm:ss.ffffffZ", str) ?: return
        this.year = time.year
        this.month = time.month
        this.day = time.day
        this.hour = time.hour
        this.minute = time.minute
        this.second = time.second
        this.timezoneMinutes = time.timezoneMinutes
    }


    constructor(str: String, type: Int = DATETIME): this() {

        // In each branch, `?: return` ends construction early when the parser gives null.
        // Otherwise the branch copies year through timezoneMinutes, so after a time-only pattern
        // the date fields hold whatever the parser put there.
        return when (type) {
            TIME -> {

                val time = ISO8601Service().parseDateTime("hh:mm:ss.ffffffZ", str) ?: return
                this.year = time.year
                this.month = time.month
                this.day = time.day
                this.hour = time.hour
                this.minute = time.minute
                this.second = time.second
                this.timezoneMinutes = time.timezoneMinutes

            }
            DATE -> {
                val time = ISO8601Service().parseDateTime("YYYY-MM-DD", str) ?: return
                this.year = time.year
                this.month = time.month
                this.day = time.day
                this.hour = time.hour
                this.minute = time.minute
                this.second = time.second
                this.timezoneMinutes = time.timezoneMinutes

            }
            SIMPLE_TIME -> {
                val time = ISO8601Service().parseDateTime("hh:mm", str) ?: return
                this.year = time.year
                this.month = time.month
                this.day = time.day
                this.hour = time.hour
                this.minute = time.minute
                this.second = time.second
                this.timezoneMinutes = time.timezoneMinutes
            }
            else -> {
                val time = ISO8601Service().parseDateTime( "YYYY-MM-DDThh:mm:ss.ffffffZ", str) ?: return
                this.year = time.year
                this.month = time.month
                this.day = time.day
                this.hour = time.hour
                this.minute = time.minute
                this.second = time.second
                this.timezoneMinutes = time.timezoneMinutes
            }
        }
    }


        /**
         * Keeps the offset; milliseconds become 0.
         */
        fun startOfTheDay(): DateTime {
        return DateTime(year, month, day, 0, 0, 0, 0, timezoneMinutes)
    }

    fun endOfTheDay(): DateTime {
        return DateTime(year, month, day, 23, 59, 59, 999, timezoneMinutes)
    }

    fun toIsoTimeFormat(): String {
        return ISO8601Service().formatDateTime("hh:mm", this)
    }

    fun toIsoDateFormat(): String {
        return ISO8601Service().formatDateTime("YYYY-MM-DD", this)
    }

    fun toIsoDateTimeFormat(): String {
        return ISO8601Service().formatDateTime("YYYY-MM-DDThh:mm:ss.ffffffZ", this)
    }

    /**
     * Changes this instance; the offset is not copied, unlike in replaceTimeFrom.
     */
    fun replaceDateFrom(time: DateTime): DateTime {
        this.year = time.year
        this.month = time.month
        this.day = time.day
        return this
    }

    fun replaceTimeFrom(time: DateTime): DateTime {
        this.hour = time.hour
        this.minute = time.minute
        this.second = time.second
        this.milliseconds = time.milliseconds
        this.timezoneMinutes = time.timezoneMinutes
        return this
    }

    /**
     * Milliseconds and offset are ignored.
     */
    fun isDayStart(): Boolean {
        if (hour == 0 && minute == 0 && second == 0) {
            return true
        }
        return false
    }

    /**
     * Example: 10:30:00 at offset +120 gives 37800 - 7200 = 30600. 01:00 at +120 gives -3600, so
     * the result can be negative; milliseconds are ignored.
     */
    val totalTimeSeconds: Int
        get() = (hour * 60 * 60) + (minute * 60) + (second) - (this.timezoneMinutes*60)

    /**
     * A null argument gives false; equal times are neither after nor before.
     */
    fun isTimeAfter(time: DateTime?): Boolean {
        if (time == null) {
            return false
        }
        if (time.totalTimeSeconds < totalTimeSeconds) return true
        return false
    }

    fun isTimeBefore(time: DateTime?): Boolean {
        if (time == null) {
            return false
        }
        if (totalTimeSeconds < time.totalTimeSeconds) return true
        return false
    }

    /**
     * Compares year, then month, then day, like a lexicographic comparison.
     */
    fun isDayBefore(day: DateTime): Boolean {
        if (this.year < (day.year))
            return true
        if (this.year == (day.year) && this.month < (day.month))
            return true
        if (this.year == (day.year) && this.month == (day.month) && this.day < (day.day))
            return true
        return false
    }

    fun isDayAfter(day: DateTime): Boolean {
        if (this.year > (day.year))
            return true
        if (this.year == (day.year) && this.month > (day.month))
            return true
        if (this.year == (day.year) && this.month == (day.month) && this.day > (day.day)) {
            return true
        }
        return false
    }

    fun isSameDay(dateTime: DateTime): Boolean {
        if (this.year == (dateTime.year) && this.month == (dateTime.month) && this.day == (dateTime.day) ) {
            return true
        }
        return false
    }

    /**
     * A later year or month returns true even for adjacent dates such as 2024-01-01 against
     * 2023-12-31. Within one month, day 5 against day 3 passes (5 > 4), but day 4 does not.
     */
    fun isTwoDaysAfter(day: DateTime): Boolean {
        if (this.year > (day.year))
            return true
        if (this.year == (day.year) && this.month > (day.month))
            return true
        if (this.year == (day.year) && this.month == (day.month) && this.day > (day.day + 1)) {
            return true
        }
        return false
    }

    /**
     * Same test as isSameDay except that null gives false.
     */
    fun isEqualDay(dateTime: DateTime? = null): Boolean {
        if (dateTime == null) {
            return false
        }

        if (day == dateTime.day &&
            month == dateTime.month &&
            year == dateTime.year) return true
        return false
    }

    /**
     * Both bounds are strict, so the start and end days themselves are excluded.
     */
    fun isDayInInterval(startDate:DateTime?, endDate:DateTime?):Boolean {
        if (startDate == null || endDate == null) return false

        if (this.isDayAfter(startDate) &&
            this.isDayBefore(endDate)) return true
        return false
    }

    /**
     * Both bounds are inclusive. Since plain seconds are compared, a range whose end is earlier
     * than its start, such as 22:00 to 02:00, matches no time.
     */
    fun isTimeInInterval(startDate:DateTime?, endDate:DateTime?):Boolean {
        if (startDate == null || endDate == null) return false
        if (this.totalTimeSeconds >= startDate.totalTimeSeconds &&
            this.totalTimeSeconds <= endDate.totalTimeSeconds) return true
        return false
    }

    fun timeDifference(toTime: DateTime): TimeSpan {
        return TimeSpan(toTime.totalTimeSeconds - totalTimeSeconds)
    }

    fun secondsDifference(toTime: DateTime): Int {
        var secondsDiff = toTime.totalTimeSeconds - totalTimeSeconds
        // Example: from 23:00 to 01:00 gives 3600 - 82800 = -79200, plus 86400 = 7200.
        if (secondsDiff < 0) { secondsDiff += 86400 } // if we have negatetive diff then add 24h
        return secondsDiff
    }

    fun timeDifferenceHourMin(toTime: DateTime): TimeSpan {
        var hours = 0
        var mins = 0
        // Integer division truncates toward zero, so a negative difference makes every part
        // negative: -3700 gives mins -61 and seconds -40, then hours -1 and mins -1.
        var diffSeconds = toTime.totalTimeSeconds - totalTimeSeconds

        mins = diffSeconds / 60
        diffSeconds %= 60

        hours = mins / 60
        mins %= 60

        return TimeSpan(hours, mins, diffSeconds)
    }


    fun dayDifference(toDate: DateTime): Int {
        // Only the day field is used, so from Jan 30 to Feb 2 gives 2 - 30, which is clamped to 0.
        val difference = toDate.day - day
        if (difference > 0)
            return difference
        return 0
    }

    /**
     * Changes this instance and returns it so calls can be chained.
     */
    fun ignoreSecondsAndMilliseconds(): DateTime{
        this.milliseconds = 0
        this.second = 0
        return this
    }

    fun isSameYear(toDate: DateTime): Boolean {
        if (this.year == toDate.year) return true
        return false
    }
}
