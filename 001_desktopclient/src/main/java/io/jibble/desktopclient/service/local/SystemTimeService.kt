/*
 * Converts between the app's DateTime and TimeSpan values and java.time for zone conversion,
 * arithmetic and formatting. getLocalDateTime and getZoneOffset rebuild a java.time value from a
 * DateTime's fields and its timezoneMinutes offset. The private dateTime function converts the
 * result back, recomputing the offset and dayOfWeek and setting milliseconds to 0. Only the
 * instance methods that produce localized text read the injected preferences service, for the
 * language code. The companion helpers use no instance state.
 */
package io.jibble.desktopclient.service.local

import dev.icerock.moko.resources.format

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeSpan

import java.time.DateTimeException
import java.time.DayOfWeek
import java.time.Duration
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.TextStyle
import java.util.Locale
import java.util.concurrent.TimeUnit

class SystemTimeService(private val devicePreferencesService: DevicePreferencesService) {
    companion object {
        fun getCurrentMilliseconds(): Long = System.currentTimeMillis()

        /**
         * An ISO string with an offset is parsed as given. One without an offset is read as UTC.
         * Any other string gives null.
         */
        fun millisFromIso(iso: String): Long? {
            return try {
                OffsetDateTime.parse(iso).toInstant().toEpochMilli()
            } catch (_: DateTimeException) {
                try {
                    LocalDateTime.parse(iso).toInstant(ZoneOffset.UTC).toEpochMilli()
                } catch (_: DateTimeException) {
                    null
                }
            }
        }

        fun timezoneGeneralName(): String {
            val timeZone = java.util.TimeZone.getDefault()
            return timeZone.id
        }

        fun timezoneName(): String {
            val timeZone = ZoneId.systemDefault()
            return timeZone.toString()
        }

        private fun getLocalDateTime(date: DateTime): LocalDateTime {
            val localDateTime = LocalDateTime.of(
                date.year,
                date.month,
                date.day,
                date.hour,
                date.minute,
                date.second
            )
            localDateTime.with(DayOfWeek.MONDAY)
            return localDateTime
        }

        /**
         * Splits the offset in minutes into hours and the remaining minutes. For example, 330
         * becomes 5 hours and 30 minutes, or +05:30. Because toHours truncates toward zero, -330
         * becomes -5 hours and -30 minutes, which keeps the signs matching as ofHoursMinutes
         * requires. Offsets beyond ±18 hours throw DateTimeException.
         */
        private fun getZoneOffset(date: DateTime): ZoneOffset {
            val timeOffsetHour = TimeUnit.MINUTES.toHours(date.timezoneMinutes.toLong())
                .toInt()
            val timeOffsetMinuteFragment =
                date.timezoneMinutes - timeOffsetHour * 60
            return if (date.timezoneMinutes != 0)
                ZoneOffset.ofHoursMinutes(
                    timeOffsetHour,
                    timeOffsetMinuteFragment
                )
            else
                ZoneOffset.UTC
        }

        /**
         * Seconds are ignored. A span with zero hours and zero minutes gives an empty string. Each
         * count selects the plural form and is also formatted into the text.
         */
        fun formatHoursAndMinutes(timeSpan: TimeSpan): String {
            val sb = StringBuilder()
            if (timeSpan.hour != 0) {
                sb.append(R.plurals.hour.format(timeSpan.hour, timeSpan.hour).localized())
            }
            if (timeSpan.minute != 0) {
                if (sb.isNotEmpty()) {
                    sb.append(" ")
                }
                sb.append(R.plurals.minute.format(timeSpan.minute, timeSpan.minute).localized())
            }
            return sb.toString()
        }

        /**
         * With the flag false, 0h 5m 3s gives "5m 3s". With the flag true, it gives "0h 5m 3s".
         * Zero seconds are always omitted, so an all-zero span with the flag false gives an empty
         * string.
         */
        fun formatShortHoursMinutesSeconds(
            timeSpan: TimeSpan,
            includeZeroHoursMinutes: Boolean
        ): String {
            val sb = StringBuilder()
            if (includeZeroHoursMinutes || timeSpan.hour != 0) {
                sb.append(timeSpan.hour)
                sb.append("h")
            }
            if (includeZeroHoursMinutes || timeSpan.minute != 0) {
                if (sb.isNotEmpty()) {
                    sb.append(" ")
                }
                sb.append(timeSpan.minute)
                sb.append("m")
            }
            if (timeSpan.second != 0) {
                if (sb.isNotEmpty()) {
                    sb.append(" ")
                }
                sb.append(timeSpan.second)
                sb.append("s")
            }
            return sb.toString()
        }

        /**
         * The offset is taken at the current instant, so the result changes when daylight saving
         * time starts or ends.
         */
        fun deviceTimeZoneMinutes(): Int {
            val zoneId = ZoneId.systemDefault()
            return zoneId.rules.getOffset(java.time.Instant.now()).totalSeconds / 60
        }

        /**
         * A null or empty id uses the system zone, and zoneOrDefault maps an unparsable id to the
         * system zone as well.
         */
        fun settingsTimeZoneMinutes(timeZoneId: String?): Int {
            val zoneId = if (timeZoneId.isNullOrEmpty()) {
                ZoneId.systemDefault()
            } else {
                zoneOrDefault(timeZoneId)
            }
            return zoneId.rules.getOffset(java.time.Instant.now()).totalSeconds / 60
        }

        /**
         * Keeps only region-style ids that contain a slash. This drops bare ids and the Etc/ and
         * SystemV/ groups.
         */
        fun availableTimeZoneIds(): List<String> {
            return ZoneId.getAvailableZoneIds()
                .filter { id ->
                    id.contains('/') && !id.startsWith("Etc/") && !id.startsWith("SystemV/")
                }
                .sorted()
        }

        /**
         * SHORT_IDS lets abbreviations such as "EST" resolve to full region ids. Unknown ids raise
         * a DateTimeException subtype, which is caught here.
         */
        private fun zoneOrDefault(timeZoneId: String): ZoneId {
            return try {
                ZoneId.of(timeZoneId, ZoneId.SHORT_IDS)
            } catch (_: DateTimeException) {
                ZoneId.systemDefault()
            }
        }

        /**
         * timezoneMinutes is the zone's offset at this instant. dayOfWeek runs from 1 for Monday
         * to 7 for Sunday.
         */
        private fun dateTime(zonedDateTime: ZonedDateTime): DateTime {
            return DateTime(
                year = zonedDateTime.year,
                month = zonedDateTime.monthValue,
                day = zonedDateTime.dayOfMonth,
                hour = zonedDateTime.hour,
                minute = zonedDateTime.minute,
                second = zonedDateTime.second,
                milliseconds = 0,
                timezoneMinutes = zonedDateTime.zone.rules.getOffset(zonedDateTime.toInstant()).totalSeconds / 60
            ).apply {
                dayOfWeek = zonedDateTime.dayOfWeek.value
            }
        }
    }

    fun getCurrentMilliseconds(): Long = Companion.getCurrentMilliseconds()

    fun getCurrentDeviceTime(): DateTime {
        val now = LocalDateTime.now()
        val zone = ZoneId.systemDefault()
        val zoned = now.atZone(zone)
        return dateTime(zoned)
    }

    /**
     * Adds calendar days to the wall-clock fields and keeps the original fixed offset, so
     * timezoneMinutes stays the same even across a daylight-saving change.
     */
    fun addDay(to: DateTime, dayAmount: Int): DateTime {
        val localDate = getLocalDateTime(to)
        return dateTime(
            localDate.plusDays(dayAmount.toLong()).atOffset(getZoneOffset(to)).toZonedDateTime()
        )
    }

    /**
     * Arithmetic is on wall-clock fields with a fixed offset. For example, 23:30 plus 1h 45m gives
     * 01:15 on the next day with an unchanged offset.
     */
    fun add(to: DateTime, span: TimeSpan): DateTime {
        return dateTime(
            getLocalDateTime(to)
                .plusHours(span.hour.toLong())
                .plusMinutes(span.minute.toLong())
                .plusSeconds(span.second.toLong())
                .atOffset(getZoneOffset(to))
                .toZonedDateTime()
        )
    }

    /**
     * The result is end minus start, compared as instants. For example, start 10:00 +00:00 and end
     * 12:30 +01:00 give 1h 30m. If end is earlier, TimeUnit truncation makes every field negative:
     * -90 minutes becomes hour -1 and minute -30.
     */
    fun subtract(start: DateTime, end: DateTime): TimeSpan {
        val localStart = getLocalDateTime(end).atOffset(getZoneOffset(end))
        val localEnd = getLocalDateTime(start).atOffset(getZoneOffset(start))
        val milis = Duration.between(localEnd, localStart).toMillis()
        return TimeSpan(
            hour = TimeUnit.MILLISECONDS.toHours(milis).toInt(),
            minute = (TimeUnit.MILLISECONDS.toMinutes(milis) -
                    TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(milis))).toInt(),
            second = (TimeUnit.MILLISECONDS.toSeconds(milis) -
                    TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(milis))).toInt(),
            milliseconds = 0,
        )
    }

    /**
     * The current wall-clock time is read in the system zone and shifted to the same instant in
     * the target zone. An unknown id throws here; it does not fall back to the system zone.
     */
    fun getCurrent(timeZoneId: String? = null): DateTime {
        val localDateTime = LocalDateTime.now()
        val zone = if (timeZoneId != null) {
            ZoneId.of(timeZoneId, ZoneId.SHORT_IDS)
        } else {
            ZoneId.systemDefault()
        }

        val now = localDateTime.atZone(ZoneId.systemDefault())
            .withZoneSameInstant(zone)

        return dateTime(now)
    }

    /**
     * The substitutions act on the whole output, so any "AM" or "PM" text from the pattern is also
     * lowercased. The "a. m." forms cover locales that print periods in the marker.
     */
    fun formatLocalized(format: String, dateTime: DateTime): String {
        val pattern = DateTimeFormatter.ofPattern(
            format,
            Locale(devicePreferencesService.loadLanguageCode())
        )
        val zonedDateTime = getLocalDateTime(dateTime)
            .atOffset(getZoneOffset(dateTime))
            .toZonedDateTime()

        return zonedDateTime.format(pattern)
            .replace("AM", "am")
            .replace("PM", "pm")
            .replace("a. m.", "am")
            .replace("p. m.", "pm")
    }

    /**
     * dayOfWeek must be 1 (Monday) through 7, or DayOfWeek.of throws.
     */
    fun shortDayName(dayOfWeek: Int): String {
        return DayOfWeek.of(dayOfWeek).getDisplayName(
            TextStyle.SHORT,
            Locale(devicePreferencesService.loadLanguageCode())
        )
    }

    /**
     * An unknown id falls back to the system zone. The instant is kept while the fields and offset
     * are rewritten for the target zone.
     */
    fun toTimeZone(dateTime: DateTime, timeZoneId: String?): DateTime {
        val zone = try {
            if (timeZoneId != null) {
                ZoneId.of(timeZoneId, ZoneId.SHORT_IDS) ?: ZoneId.systemDefault()
            } else {
                ZoneId.systemDefault()
            }
        } catch (_: DateTimeException) {
            ZoneId.systemDefault()
        }

        val now = getLocalDateTime(dateTime)
            .atZone(getZoneOffset(dateTime))
            .withZoneSameInstant(zone)
            .toOffsetDateTime()
            .toZonedDateTime()

        return dateTime(now)
    }

    /**
     * The DateTime's own offset is ignored. Its fields are read as wall-clock time in the named
     * zone.
     */
    fun zoneOffsetMinutesAt(timeZoneId: String, dateTime: DateTime): Int {
        val zoneId = zoneOrDefault(timeZoneId)
        return zoneId.rules.getOffset(getLocalDateTime(dateTime)).totalSeconds / 60
    }

    /**
     * The fields are treated as local time in timeZoneId, and timezoneMinutes is ignored. The
     * result is the same instant, with its offset set to 0.
     */
    fun toUtc(dateTime: DateTime, timeZoneId: String): DateTime {
        val zone = zoneOrDefault(timeZoneId)
        val utc = ZonedDateTime.of(getLocalDateTime(dateTime), zone)
            .withZoneSameInstant(ZoneOffset.UTC)
        return dateTime(utc)
    }
}
