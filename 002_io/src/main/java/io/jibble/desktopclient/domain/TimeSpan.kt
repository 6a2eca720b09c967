package io.jibble.desktopclient.domain

import io.jibble.desktopclient.service.local.ISO8601Service
import kotlinx.serialization.Serializable
import kotlin.math.abs

/**
 * Duration made of hours, minutes, seconds and milliseconds.
 */
@Serializable
data class TimeSpan(var hour: Int = 0, var minute: Int = 0, var second: Int = 0, var milliseconds: Int = 0) {

    // Initialize time span using total seconds
    constructor(sec: Int) : this() {
        // Kotlin integer division truncates toward zero, so 3725 gives 1h 2m 5s and -3725 gives
        // -1h -2m -5s, with every field carrying the same sign.
        hour = sec / 3600
        minute = (sec - hour * 3600) / 60
        second = sec - hour * 3600 - minute * 60
    }

    // Initialize time span parsing a string (format PnnYnnMnnDTnnHnnMnnS, optionally prefixed with "-")
    constructor(str: String) : this() {
        var timeSpanString = str
        val isNegative = str.startsWith("-")

        if (isNegative) {
            timeSpanString = timeSpanString.removePrefix("-")
        }

        // An unparseable string yields a zero span.
        val timeSpan = ISO8601Service().parseTimeSpan("PnnYnnMnnDTnnHnnMnnS", timeSpanString) ?: TimeSpan()

        hour = timeSpan.hour
        minute = timeSpan.minute
        second = timeSpan.second

        // If negative, fill all fields with negative value
        if (isNegative) {
            // All fields are negated so getTotalSeconds keeps the sign.
            hour = -hour
            minute = -minute
            second = -second
        }
    }

    fun getTotalMinutes(): Int {
        return (hour * 60) + minute
    }

    fun getTotalSeconds(): Int {
        return (hour * 3600) + (minute * 60) + second
    }

    // Property forms for callers that read totalMinutes / totalSeconds; the JVM names differ from
    // the functions above, which other callers still call.
    val totalMinutes: Int
        @JvmName("totalMinutesProperty") get() = getTotalMinutes()

    val totalSeconds: Int
        @JvmName("totalSecondsProperty") get() = getTotalSeconds()

    fun isZero(): Boolean {
        return hour + minute + second + milliseconds == 0
    }

    fun getTotalDecimalHours(): Double {
        return (getTotalSeconds().toDouble() + (milliseconds / 1000.0)) / 3600.0
    }

    operator fun minus(span: TimeSpan): TimeSpan {
        // The result is rebuilt from total seconds, so fields are normalized and milliseconds are
        // dropped.
        return TimeSpan(this.getTotalSeconds() - span.getTotalSeconds())
    }

    operator fun plus(span: TimeSpan): TimeSpan {
        return TimeSpan(this.getTotalSeconds() + span.getTotalSeconds())
    }

    /**
     * Format to Iso8601 format
     */
    fun toIsoFormat(): String {
        if (hour < 0 || minute < 0 || second < 0) {
            // The sign is taken from any negative field; the fields are formatted as absolute values
            // behind one leading "-".
            val positiveTimeSpan = this.copy(abs(hour), abs(minute), abs(second), abs(milliseconds))
            return "-${ISO8601Service().formatTimeSpan("PTnnHnnM", positiveTimeSpan)}"
        }
        return ISO8601Service().formatTimeSpan("PTnnHnnM", this)
    }

    /**
     * Format to Iso8601 format with dates
     */
    fun toIsoDateTimeSpanFormat(): String {
        if (hour < 0 || minute < 0 || second < 0) {
            val positiveTimeSpan = this.copy(abs(hour), abs(minute), abs(second), abs(milliseconds))
            return "-${ISO8601Service().formatTimeSpan("PnnYnnMnnDTnnHnnMnnS", positiveTimeSpan)}"
        }
        return ISO8601Service().formatTimeSpan("PnnYnnMnnDTnnHnnMnnS", this)
    }

    /**
     * Format to Iso8601 time format
     */
    fun toIsoTimeFormat(): String {
        return "${if (hour == 0 && minute < 0) "-" else ""}$hour:${
            abs(minute).toString().padStart(2, '0')
        }"
    }

    fun roundSecondAndMilliSecondsToNearestMinute() {
        if ((second != 0) || (milliseconds != 0)) {
            val totalMilliseconds = second * 1000 + milliseconds
            // The seconds keep their fraction, e.g. 29,600 ms stays in the current minute.
            val roundedSeconds = totalMilliseconds / 1000.0

            if (roundedSeconds >= 30) {
                minute++
                if (minute == 60) {
                    hour++
                    minute = 0
                }
            } else if (roundedSeconds <= -30) {
                minute--
                if (minute == -60) {
                    hour--
                    minute = 0
                }
            }
            second = 0
            milliseconds = 0
        }
    }

    fun isTimeAfter(dateTime: TimeSpan?): Boolean {
        if (dateTime == null) return false
        return dateTime.getTotalSeconds() < this.getTotalSeconds()
    }

    fun convertOffsetToTimeZone(): String {
        var offsetString = if (hour < 0) "-" else "+"
        // Removing the minus lets the hour pad to two digits, e.g. -5h 30m gives "GMT-05:30".
        offsetString += hour.toString().replace("-", "").padStart(2, '0') // add one 0 to the left
        offsetString += ":"
        offsetString += abs(minute).toString().padStart(2, '0') // add one 0 to the left
        return "GMT${offsetString}"
    }

    fun formatShortHoursAndMinutes(timeSpan: TimeSpan): String {
        val stringBuilder = StringBuilder()
        // Zero parts are omitted, so a zero span gives an empty string.
        if (timeSpan.hour != 0) {
            stringBuilder
                .append(timeSpan.hour)
                .append("h")
        }
        if (timeSpan.minute != 0) {
            if (stringBuilder.isNotEmpty()) {
                stringBuilder.append(" ")
            }
            stringBuilder
                .append(timeSpan.minute)
                .append("m")
        }
        return stringBuilder.toString()
    }

}
