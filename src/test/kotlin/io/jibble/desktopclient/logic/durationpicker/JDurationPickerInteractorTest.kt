package io.jibble.desktopclient.logic.durationpicker

import io.jibble.desktopclient.domain.TimeSpan
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

/** The duration picker behind "add hours": the hours and minutes it offers and hands back. */
class JDurationPickerInteractorTest {
    private class RecordingDelegate : JDurationPickerDelegate {
        var picked: TimeSpan? = null
        var closed = false
        override fun durationPicked(duration: TimeSpan) { picked = duration }
        override fun durationPickerClosed() { closed = true }
    }

    private class RecordingView : JDurationPickerContract {
        val shown = mutableListOf<Pair<String, String>>()
        var hours = listOf<String>()
        var minutes = listOf<String>()
        override fun showSelectedHours(hours: String) { shown.add("h" to hours) }
        override fun showSelectedMinutes(minutes: String) { shown.add("m" to minutes) }
        override fun showHoursList(hours: List<String>) { this.hours = hours }
        override fun showMinutesList(minutes: List<String>) { this.minutes = minutes }
        override fun showHoursExpanded(expanded: Boolean) = Unit
        override fun showMinutesExpanded(expanded: Boolean) = Unit
    }

    @Test
    fun `a new duration starts at zero and saves the picked hours and minutes`() {
        val delegate = RecordingDelegate()
        val view = RecordingView()
        val picker = JDurationPickerInteractor(delegate, null)
        picker.setViewModel(view)
        picker.loadData()
        assertEquals((0..23).map { it.toString() }, view.hours)
        assertEquals((0..59).map { it.toString() }, view.minutes)
        assertEquals(listOf("h" to "0", "m" to "0"), view.shown.take(2))

        picker.selectHours("7")
        picker.selectMinutes("45")
        picker.save()
        assertEquals(TimeSpan(7, 45), delegate.picked)
    }

    @Test
    fun `an existing duration is the starting point and closing saves nothing`() {
        val delegate = RecordingDelegate()
        val picker = JDurationPickerInteractor(delegate, TimeSpan(2, 15))
        picker.selectMinutes("30")
        picker.close()
        assertNull(delegate.picked)
        assertEquals(true, delegate.closed)
        picker.save()
        assertEquals(TimeSpan(2, 30), delegate.picked)
    }
}
