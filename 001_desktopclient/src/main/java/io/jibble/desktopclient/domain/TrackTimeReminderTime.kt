/*
 * Holds a clock time as hour and minute and converts it to and from minutes since midnight.
 */
package io.jibble.desktopclient.domain

data class TrackTimeReminderTime(
    val hour: Int,
    val minute: Int
) {
    fun minutesOfDay(): Int = hour * MINUTES_PER_HOUR + minute

    companion object {
        const val MINUTES_PER_HOUR = 60

        /**
         * Inverse of minutesOfDay, for example 545 becomes hour 9, minute 5.
         */
        fun fromMinutesOfDay(minutesOfDay: Int): TrackTimeReminderTime =
            TrackTimeReminderTime(
                hour = minutesOfDay / MINUTES_PER_HOUR,
                minute = minutesOfDay % MINUTES_PER_HOUR
            )
    }
}
