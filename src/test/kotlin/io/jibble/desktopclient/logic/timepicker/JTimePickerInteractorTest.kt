package io.jibble.desktopclient.logic.timepicker

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.GenericFormatterService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNull
import kotlin.test.assertTrue

/**
 * The time picker used for reminders, auto clock-out, manual entries and track-time reminders:
 * what it offers, which picks it accepts and what it hands back.
 */
class JTimePickerInteractorTest {
    private val systemTimeService = SystemTimeService(DevicePreferencesService(SafeStorageService()))
    private val dateTimeFormatService = DateTimeFormatService(systemTimeService, GenericFormatterService())

    private class Picked(val time: DateTime, val enabled: Boolean, val screenId: String)

    private class RecordingDelegate : JTimePickerDelegate {
        var picked: Picked? = null
        var closed: String? = null
        override fun timePicked(time: DateTime, enabled: Boolean, screenId: String) {
            picked = Picked(time, enabled, screenId)
        }
        override fun closeTimePicker(screenId: String) {
            closed = screenId
        }
    }

    private class RecordingView : JTimePickerContract {
        var hour = -1
        var minute = -1
        var meridiem = ""
        var enabled = false
        var validHours = listOf<String>()
        var validMinutes = listOf<String>()
        var hours = listOf<String>()
        var minutes = listOf<String>()
        var hoursExpanded = false
        var title = ""
        var titleVisible = false
        var meridiemVisible = false
        var toggleVisible = true
        var fromNowVisible = true
        override fun showCurrentHour(hour: Int) { this.hour = hour }
        override fun showCurrentMinute(minute: Int) { this.minute = minute }
        override fun showCurrentMeridiem(meridiem: String) { this.meridiem = meridiem }
        override fun showPickerEnabled(enabled: Boolean) { this.enabled = enabled }
        override fun showValidHoursList(hoursList: List<String>) { validHours = hoursList }
        override fun showValidMinutesList(minutesList: List<String>) { validMinutes = minutesList }
        override fun showHoursList(hours: List<String>) { this.hours = hours }
        override fun showMinutesList(minutes: List<String>) { this.minutes = minutes }
        override fun showHoursExpanded(expanded: Boolean) { hoursExpanded = expanded }
        override fun showMinutesExpanded(expanded: Boolean) = Unit
        override fun showTitleVisible(visible: Boolean) { titleVisible = visible }
        override fun showTitle(title: String) { this.title = title }
        override fun showCurrentMeridiemVisible(visible: Boolean) { meridiemVisible = visible }
        override fun showToggleVisible(visible: Boolean) { toggleVisible = visible }
        override fun showFromNowVisible(visible: Boolean) { fromNowVisible = visible }
    }

    private val delegate = RecordingDelegate()
    private val view = RecordingView()

    private fun picker(
        initial: DateTime = DateTime(2024, 3, 10, 9, 30, 0),
        enabled: Boolean = true,
        settings: JTimePickerSettings = JTimePickerSettings(),
    ) = JTimePickerInteractor(
        screenId = "REMINDERS",
        initialTime = initial,
        enabled = enabled,
        settings = settings,
        dateTimeFormatService = dateTimeFormatService,
        systemTimeService = systemTimeService,
        delegate = delegate,
    ).also {
        it.setViewModel(view)
        it.loadData()
    }

    @Test
    fun `picking an hour and a minute hands the time on the initial day back with the screen id`() {
        val picker = picker(settings = JTimePickerSettings(title = "Remind me"))
        assertEquals("Remind me", view.title)
        assertTrue(view.titleVisible)
        assertEquals((0..23).map { it.toString() }, view.hours)
        assertEquals(9, view.hour)

        picker.expandHours()
        assertTrue(view.hoursExpanded)
        picker.selectHour("17")
        assertFalse(view.hoursExpanded)
        picker.selectMinute("45")
        picker.timePicked()

        val picked = delegate.picked!!
        assertEquals("REMINDERS", picked.screenId)
        assertTrue(picked.enabled)
        assertEquals(listOf(2024, 3, 10, 17, 45, 0), picked.time.run { listOf(year, month, day, hour, minute, second) })
    }

    @Test
    fun `minimum and maximum bound the valid hours and minutes and reject picks outside`() {
        val picker = picker(
            initial = DateTime(2024, 3, 10, 10, 0, 0),
            settings = JTimePickerSettings(minTime = DateTime(2024, 3, 10, 9, 15, 0), maxTime = DateTime(2024, 3, 10, 11, 30, 0)),
        )
        assertEquals(listOf("9", "10", "11"), view.validHours)
        assertEquals((0..59).map { it.toString() }, view.validMinutes)

        picker.selectHour("12")
        assertEquals(10, view.hour, "an hour after the maximum is ignored")

        // Moving to the last hour keeps the minute only while it is still allowed.
        picker.selectMinute("45")
        picker.selectHour("11")
        assertEquals(11, view.hour)
        assertEquals(0, view.minute, "45 past 11 is after 11:30, so the first allowed minute is taken")
        assertEquals((0..30).map { it.toString() }, view.validMinutes)

        picker.selectMinute("31")
        assertEquals(0, view.minute, "a minute after the maximum is ignored")
        picker.selectHour("9")
        assertEquals(15, view.minute)
    }

    @Test
    fun `twelve hour format lists 1 to 12 and the meridiem moves the hour between halves of the day`() {
        val picker = picker(
            initial = DateTime(2024, 3, 10, 0, 5, 0),
            settings = JTimePickerSettings(timeFormat = JTimePickerInteractor.JTimeFormat.TIME_FORMAT_12_HOUR),
        )
        assertTrue(view.meridiemVisible)
        assertEquals((1..12).map { it.toString() }, view.hours)
        assertEquals(12, view.hour, "midnight shows as 12 am")
        assertEquals("am", view.meridiem)

        picker.selectMeridiem("pm")
        assertEquals("pm", view.meridiem)
        picker.selectHour("3")
        picker.timePicked()
        assertEquals(15, delegate.picked!!.time.hour)

        picker.selectMeridiem("am")
        picker.timePicked()
        assertEquals(3, delegate.picked!!.time.hour)
    }

    @Test
    fun `the toggle switches the picked time off and closing reports the screen without a time`() {
        val picker = picker(enabled = true, settings = JTimePickerSettings(showToggle = true, showFromNow = false))
        assertTrue(view.toggleVisible)
        assertFalse(view.fromNowVisible)

        picker.toggleEnabledPicked()
        assertFalse(view.enabled)
        picker.timePicked()
        assertFalse(delegate.picked!!.enabled)

        delegate.picked = null
        picker.closeTimePicker()
        assertEquals("REMINDERS", delegate.closed)
        assertNull(delegate.picked)
    }

    @Test
    fun `hours from now land on the current settings time plus the hours, unless that is out of range`() {
        val before = dateTimeFormatService.currentSettingsTime()
        val picker = picker()
        picker.twoHoursFromNow()
        picker.timePicked()
        val expected = systemTimeService.add(before, io.jibble.desktopclient.domain.TimeSpan(hour = 2))
        val picked = delegate.picked!!.time
        // The clock may tick into the next minute between the two readings.
        val difference = ((picked.hour * 60 + picked.minute) - (expected.hour * 60 + expected.minute) + 1440) % 1440
        assertTrue(difference <= 1, "picked ${picked.hour}:${picked.minute}, expected ${expected.hour}:${expected.minute}")

        // With a maximum of 00:00 nothing later is allowed, so the shortcut changes nothing.
        val bounded = picker(
            initial = DateTime(2024, 3, 10, 0, 0, 0),
            settings = JTimePickerSettings(maxTime = DateTime(2024, 3, 10, 0, 0, 0)),
        )
        bounded.twelveHoursFromNow()
        bounded.timePicked()
        assertEquals(0, delegate.picked!!.time.hour)
        assertEquals(10, delegate.picked!!.time.day)
    }
}
