/*
 * Formats dates, times, durations and UTC offsets for display. Most instance formatters first move
 * the value into a configured settings time zone through SystemTimeService, then apply a localized
 * pattern. The single mutable configuration is read again on every call, so
 * updateFormatterTimezone changes the result of every later converting call. Methods named
 * IgnoringTimeZone, and formatDateForRequest, format the value exactly as given. The companion
 * holds zone-independent helpers for converting hours, padding numbers and formatting spans
 * through ISO8601Service.
 */
package io.jibble.desktopclient.service.local.formatting

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.DateTimeFormatConfiguration
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.ISO8601Service
import io.jibble.desktopclient.service.local.SystemTimeService

import java.time.DateTimeException
import java.time.LocalDate
import java.time.ZoneId
import kotlin.math.abs

class DateTimeFormatService(
    private val systemTimeService: SystemTimeService,
    genericFormatterService: GenericFormatterService
) {

    /**
     * Settings used until updateFormatterTimezone runs; this class only ever replaces timeZone, so
     * the time format stays at its initial value unless the configuration object is changed from
     * elsewhere.
     */
    private var configuration: DateTimeFormatConfiguration = DateTimeFormatConfiguration(
        timeZone = "Europe/London",
        timeFormat = Person.TIME_FORMAT_12_HOURS,
        durationFormat = "H:mm"
    )

    /**
     * Every converting formatter reads this zone on its next call; ids other than the one remapped
     * are stored as given, with no validation here.
     */
    fun updateFormatterTimezone(timeZone: String) {
        // "Europe/Kyiv" is stored under its legacy zone id
        configuration.timeZone = if (timeZone == "Europe/Kyiv") { "Europe/Kiev" } else {timeZone}
    }

    companion object {

        private val hxxxxModels = listOf("h:mm (2:10)", "h:mm:ss (2:10:50)", "h.xx (2.18)", "h.xxxx (2.1806)", "XXh YYm (2h 10m)")

        private val xxxxModelPatterns = listOf("Hmm", "Hmmss", "Hxx", "Hxxxx", "XxhYym")

        private val timeFormats = listOf("H:mm", "H:mm:ss", "H.xx", "H.xxxx", "Hh mmm")

        /**
         * Returns only today's year, month and day in the given zone. SHORT_IDS lets abbreviations
         * such as "EST" resolve to full region ids. A null id, or an id that ZoneId.of rejects
         * with DateTimeException, falls back to the system default zone instead of failing.
         */
        fun getCurrentZonedDateTime(timeZoneId: String?): DateTime {

            val zoneIdSafely = try {
                if (timeZoneId != null) {
                    ZoneId.of(timeZoneId, ZoneId.SHORT_IDS)
                    ?: ZoneId.systemDefault()
                } else {
                    ZoneId.systemDefault()
                }
            } catch (e: DateTimeException) {
                ZoneId.systemDefault()
            }

            val currentDate = LocalDate.now(zoneIdSafely)
            return DateTime(currentDate.year, currentDate.monthValue, currentDate.dayOfMonth)
        }


        /**
         * Maps 0 to 12, 13 to 1 and 12 to 12, so the result is always in 1..12 for inputs 0..23.
         */
        fun hourIn12HourFormat(hourIn24Hours: Int): Int {
            return if ((hourIn24Hours % 12) == 0)
                12
            else
                hourIn24Hours % 12
        }

        /**
         * For example, 12 with "am" gives 0, 12 with "pm" gives 12 and 3 with "pm" gives 15. The
         * comparison is case-sensitive, so any other meridiem string, "PM" included, is treated as
         * am.
         */
        fun hourIn24HourFormat(hourIn12Hours: Int, meridiem: String): Int {
            return (hourIn12Hours % 12) +
                    if (meridiem == "pm") 12 else 0
        }

        /**
         * Hours 0..11 map to "am"; 12 and above map to "pm".
         */
        fun meridiem(hourIn24Hours: Int): String {
            return if (hourIn24Hours < 12) {
                "am"
            } else {
                "pm"
            }
        }

        /**
         * Pads to at least two characters, so 5 becomes "05" and 123 stays "123"; -5 is already
         * two characters and stays "-5".
         */
        fun formatTwoDigits(number: Int): String {
            return number.toString().padStart(2, '0')
        }

        fun formatTimerTimeSpan(timeSpan: TimeSpan): String {
            return ISO8601Service().formatTimeSpan("H:mm:ss", timeSpan)
        }


        /**
         * For example, 125 seconds gives minute 2 and second 5. Hours are not split out, so 3700
         * seconds is passed as minute 61.
         */
        fun formatMinutesSeconds(totalSeconds: Int): String {
            val timeSpan = TimeSpan(minute = totalSeconds / 60 , second = totalSeconds % 60)
            return ISO8601Service().formatTimeSpan("mm:ss", timeSpan)
        }
    }

    /**
     * The pattern is chosen anew on each call, so it follows the current configuration.
     */
    private fun getTimeFormat(): String {
        return if (configuration.is12HourFormat()) {
            "h:mm a"
        } else {
            "H:mm"
        }
    }

    fun formatTime(dateTime: DateTime): String {
        // The conversion has to come first so that the clock time shown is the one in the settings
        // zone rather than the value's own zone.
        val dateTimeSettingsZone = systemTimeService.toTimeZone(dateTime, configuration.timeZone)
        return systemTimeService.formatLocalized(getTimeFormat(), dateTimeSettingsZone)
    }

    fun toSettingsTimeZone(dateTime: DateTime): DateTime =
        systemTimeService.toTimeZone(dateTime, configuration.timeZone)

    fun currentSettingsTime(): DateTime = systemTimeService.getCurrent(configuration.timeZone)

    fun settingsTimeZoneMinutes(): Int = SystemTimeService.settingsTimeZoneMinutes(configuration.timeZone)


    /**
     * No zone conversion happens here, so the caller must pass a value already in the zone that
     * should be shown.
     */
    fun formatTimeIgnoringTimeZone(dateTime: DateTime): String {
        return systemTimeService.formatLocalized(getTimeFormat(), dateTime)
    }

    fun formatShortDayName(dayNumber: Int): String = systemTimeService.shortDayName(dayNumber)

    fun formatShortHoursAndMinutes(timeSpan: TimeSpan, includeZeroHoursMinutes: Boolean = false): String = SystemTimeService.formatShortHoursMinutesSeconds(
        timeSpan, includeZeroHoursMinutes
    )

    /**
     * The default end is evaluated at call time as the current moment in the settings zone. The
     * span is computed by subtract with start as its first argument.
     */
    fun formatTimerTimeSpan(start: DateTime, end: DateTime = systemTimeService.getCurrent(configuration.timeZone)): String {
        val timeSpan  = systemTimeService.subtract(start, end)
        return ISO8601Service().formatTimeSpan("H:mm:ss", timeSpan)
    }

    /**
     * The sign goes only in the prefix and abs keeps it out of the digits, so -330 minutes gives
     * "UTC-05:30" and 0 gives "UTC+00:00".
     */
    fun formatTimeZoneOffset(timeZoneId: String): String {
        val settingsMinutes = SystemTimeService.settingsTimeZoneMinutes(timeZoneId)
        return "UTC" + (if (settingsMinutes < 0) "-" else "+") +
                (abs(settingsMinutes) / 60).toString().padStart(2, '0') + ":" +
                (abs(settingsMinutes) % 60).toString().padStart(2, '0')
    }

    fun formatRelativeMonthDay(start: DateTime, end: DateTime = systemTimeService.getCurrent(configuration.timeZone)): String {

        // Both ends are converted so that "today" and "yesterday" are judged on the settings-zone
        // calendar, not on each value's own zone.
        val startSafelyInSettingsTimes = systemTimeService.toTimeZone(start, configuration.timeZone)
        val endSafelyInSettingsTimes = systemTimeService.toTimeZone(end, configuration.timeZone)

        return if (
            startSafelyInSettingsTimes.year == endSafelyInSettingsTimes.year &&
            startSafelyInSettingsTimes.month == endSafelyInSettingsTimes.month &&
            (endSafelyInSettingsTimes.day - startSafelyInSettingsTimes.day) == 0
        ) {
            R.strings.timer_action_today.desc().localized()
        } else if (
            startSafelyInSettingsTimes.year == endSafelyInSettingsTimes.year &&
            startSafelyInSettingsTimes.month == endSafelyInSettingsTimes.month &&
            (endSafelyInSettingsTimes.day - startSafelyInSettingsTimes.day) == 1
        ) {
            R.strings.timer_action_yesterday.desc().localized()
        } else {
            systemTimeService.formatLocalized("MMMM d", startSafelyInSettingsTimes)
        }
    }

    /**
     * Applies the same rules as formatRelativeMonthDay. Only the today and yesterday labels are
     * lowercased, and the month-name fallback keeps the formatter's casing.
     */
    fun formatRelativeMonthDayInLowercase(start: DateTime, end: DateTime = systemTimeService.getCurrent(configuration.timeZone)): String {

        val startSafelyInSettingsTimes = systemTimeService.toTimeZone(start, configuration.timeZone)
        val endSafelyInSettingsTimes = systemTimeService.toTimeZone(end, configuration.timeZone)

        return if (
            startSafelyInSettingsTimes.year == endSafelyInSettingsTimes.year &&
            startSafelyInSettingsTimes.month == endSafelyInSettingsTimes.month &&
            (endSafelyInSettingsTimes.day - startSafelyInSettingsTimes.day) == 0
        ) {
            R.strings.timer_action_today.desc().localized().lowercase()
        } else if (
            startSafelyInSettingsTimes.year == endSafelyInSettingsTimes.year &&
            startSafelyInSettingsTimes.month == endSafelyInSettingsTimes.month &&
            (endSafelyInSettingsTimes.day - startSafelyInSettingsTimes.day) == 1
        ) {
            R.strings.timer_action_yesterday.desc().localized().lowercase()
        } else {
            systemTimeService.formatLocalized("MMMM d", startSafelyInSettingsTimes)
        }

    }

    fun formatDayMonthAndShortYear(dateTime: DateTime): String = systemTimeService.formatLocalized("d MMM, yy", systemTimeService.toTimeZone(dateTime, configuration.timeZone))

    /**
     * This pattern is always 12-hour with am/pm and does not depend on the configured time format.
     */
    fun formatShortDayMonthYearTime(dateTime: DateTime): String = systemTimeService.formatLocalized(
        "EE, d MMM yyyy - h:mm a",
        systemTimeService.toTimeZone(dateTime, configuration.timeZone)
    )

    fun formatDateShortWeekdayMonthIgnoringTimeZone(dateTime: DateTime): String {
        return systemTimeService.formatLocalized("EE, d MMM", dateTime)
    }

    /**
     * The value is formatted as given, without conversion to the settings zone.
     */
    fun formatDateForRequest(dateTime: DateTime): String {
        return systemTimeService.formatLocalized("yyyy-MM-dd", dateTime)
    }

    fun formatDayAndMonth(dateTime: DateTime): String = systemTimeService.formatLocalized("d MMM", systemTimeService.toTimeZone(dateTime, configuration.timeZone))

    fun formatHoursAndMinutes(timeSpan: TimeSpan): String {
        return SystemTimeService.formatHoursAndMinutes(timeSpan)
    }
}
