package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertNull

class DateTimeFormattingTest {
    private val iso = "YYYY-MM-DDThh:mm:ss.ffffffZ"
    private val duration = "PnnYnnMnnDTnnHnnMnnS"

    @Test
    fun `an API time stamp reads into its fields and writes back unchanged`() {
        val parsed = assertNotNull(ISO8601Service().parseDateTime(iso, "2024-03-05T14:07:09.123-05:30"))
        assertEquals(listOf(2024, 3, 5, 14, 7, 9, 123, -330),
            with(parsed) { listOf(year, month, day, hour, minute, second, milliseconds, timezoneMinutes) })
        assertEquals("2024-03-05T14:07:09.123-05:30", ISO8601Service().formatDateTime(iso, parsed))
    }

    @Test
    fun `time stamp offsets, fractions and malformed input`() {
        val utc = assertNotNull(ISO8601Service.parseDateTime(iso, "2024-03-05T14:07:09Z"))
        assertEquals(0, utc.timezoneMinutes)
        assertEquals(0, utc.milliseconds)
        val fraction = assertNotNull(ISO8601Service.parseDateTime(iso, "2024-03-05T14:07:09,5+02:00"))
        assertEquals(500, fraction.milliseconds)
        assertEquals(120, fraction.timezoneMinutes)
        assertNull(ISO8601Service.parseDateTime("YYYY-MM-DD", "2024/03/05"))
        assertNull(ISO8601Service.parseDateTime("YYYY-MM-DD", "2024-03-05x"))
        assertNull(ISO8601Service.parseDateTime("YYYY-MM-DD", "20x4-03-05"))
    }

    @Test
    fun `twelve hour clock in formatted times`() {
        val midnight = DateTime(2024, 1, 2, 0, 5, 0, 0, 0)
        val afternoon = DateTime(2024, 1, 2, 13, 5, 0, 0, 0)
        assertEquals("12:05 am", ISO8601Service().formatDateTime("hh:mm a", midnight))
        assertEquals("01:05 pm", ISO8601Service().formatDateTime("hh:mm a", afternoon))
        assertEquals("13:05", ISO8601Service().formatDateTime("hh:mm", afternoon))
    }

    @Test
    fun `a failed upload's time pairs a twelve hour clock with its am or pm`() {
        val formatService = DateTimeFormatService(SystemTimeService(DevicePreferencesService(SafeStorageService())), GenericFormatterService())
        // Shown in London, which is on UTC in January. The day and marker names follow the app language.
        val shown = formatService.formatShortDayMonthYearTime(DateTime(2024, 1, 2, 15, 30, 0, 0, 0))
        assertEquals("3:30", shown.substringAfter(" - ").substringBefore(" "), shown)
    }

    @Test
    fun `ISO durations fold days, months and years into hours`() {
        val span = assertNotNull(ISO8601Service().parseTimeSpan(duration, "P1DT2H30M"))
        assertEquals(Triple(26, 30, 0), Triple(span.hour, span.minute, span.second))
        assertEquals(10276, ISO8601Service.parseTimeSpan(duration, "P1Y2M3DT4H")?.hour)
        // M before T is months, after T minutes.
        assertEquals(30 * 24, ISO8601Service.parseTimeSpan(duration, "P1M")?.hour)
        assertEquals(1, ISO8601Service.parseTimeSpan(duration, "PT1M")?.minute)
        assertNull(ISO8601Service.parseTimeSpan(duration, "PT5X"))
    }

    @Test
    fun `durations written for the API and for the timer`() {
        assertEquals("PT26H5M", ISO8601Service().formatTimeSpan("PTnnHnnM", TimeSpan(hour = 26, minute = 5)))
        assertEquals("PT1H0M", ISO8601Service().formatTimeSpan(duration, TimeSpan(hour = 1)))
        assertEquals("PT0H0M7S", ISO8601Service().formatTimeSpan(duration, TimeSpan(second = 7)))
        assertEquals("26:05:03", DateTimeFormatService.formatTimerTimeSpan(TimeSpan(hour = 26, minute = 5, second = 3)))
        assertEquals("02:05", DateTimeFormatService.formatMinutesSeconds(125))
    }

    @Test
    fun `a negative span under an hour keeps one leading minus`() {
        val span = TimeSpan(-1800)
        assertEquals(listOf("-PT0H30M", "-PT0H30M", "-0:30"),
            listOf(span.toIsoFormat(), span.toIsoDateTimeSpanFormat(), span.toIsoTimeFormat()))
    }

    @Test
    fun `short hours and minutes leave out zero parts unless asked`() {
        assertEquals("1h 2m", SystemTimeService.formatShortHoursMinutesSeconds(TimeSpan(hour = 1, minute = 2), false))
        assertEquals("5s", SystemTimeService.formatShortHoursMinutesSeconds(TimeSpan(second = 5), false))
        assertEquals("0h 0m", SystemTimeService.formatShortHoursMinutesSeconds(TimeSpan(), true))
        assertEquals("", SystemTimeService.formatShortHoursMinutesSeconds(TimeSpan(), false))
    }
}
