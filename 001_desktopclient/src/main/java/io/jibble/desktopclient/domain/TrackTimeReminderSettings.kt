/*
 * Holds time-tracking reminder configuration; defaults are disabled, every ten minutes, from 9:00
 * to 18:00, on workdays.
 */
package io.jibble.desktopclient.domain

import java.time.DayOfWeek

data class TrackTimeReminderSettings(
    val enabled: Boolean = false,
    val intervalMinutes: Int = DEFAULT_INTERVAL_MINUTES,
    val start: TrackTimeReminderTime = TrackTimeReminderTime(hour = 9, minute = 0),
    val stop: TrackTimeReminderTime = TrackTimeReminderTime(hour = 18, minute = 0),
    val days: Set<Int> = WORKDAYS
) {
    companion object {
        const val DEFAULT_INTERVAL_MINUTES = 10
        const val MIN_INTERVAL_MINUTES = 5
        /**
         * Upper bound is one full day, 24 * 60 = 1440 minutes.
         */
        const val MAX_INTERVAL_MINUTES = 24 * 60

        /**
         * Days use DayOfWeek numbering, Monday 1 through Sunday 7, so workdays are 1 to 5.
         */
        val DAYS_OF_WEEK: List<Int> = (DayOfWeek.MONDAY.value..DayOfWeek.SUNDAY.value).toList()
        val WORKDAYS = (DayOfWeek.MONDAY.value..DayOfWeek.FRIDAY.value).toSet()
    }
}
