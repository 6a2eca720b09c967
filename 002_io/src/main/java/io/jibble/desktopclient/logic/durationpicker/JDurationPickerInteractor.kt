/*
 * Keeps the hour and minute chosen in a duration picker and each dropdown's open state, and pushes
 * them to an optional view model. Selecting, expanding or dismissing a dropdown changes state and
 * then re-presents everything through presentTime. save and close only pass results to the
 * delegate.
 */
package io.jibble.desktopclient.logic.durationpicker

import io.jibble.desktopclient.domain.TimeSpan

class JDurationPickerInteractor(
    private val delegate: JDurationPickerDelegate,
    initialDuration: TimeSpan?
) {
    private var viewModel: JDurationPickerContract? = null

    /**
     * A null initial duration starts the picker at 0 hours and 0 minutes.
     */
    private var selectedHours = initialDuration?.hour ?: 0
    private var selectedMinutes = initialDuration?.minute ?: 0

    private var hoursExpanded = false
    private var minutesExpanded = false

    fun setViewModel(viewModel: JDurationPickerContract?) {
        this.viewModel = viewModel
    }

    /**
     * The lists offer 0 to 23 hours and 0 to 59 minutes. Call this after setViewModel, because
     * with no view model nothing is shown.
     */
    fun loadData() {
        presentTime()
        viewModel?.apply {
            showHoursList((0..23).map { it.toString() })
            showMinutesList((0..59).map { it.toString() })
        }
    }

    fun save() {
        val timeSpan = TimeSpan(selectedHours, selectedMinutes)
        delegate.durationPicked(timeSpan)
    }

    fun close() {
        delegate.durationPickerClosed()
    }

    fun selectHours(hours: String) {
        // Expects one of the numeric strings from loadData's lists. A non-numeric value makes
        // toInt throw NumberFormatException.
        selectedHours = hours.toInt()
        hoursExpanded = false
        presentTime()
    }

    fun selectMinutes(minutes: String) {
        selectedMinutes = minutes.toInt()
        minutesExpanded = false
        presentTime()
    }

    fun dismissHours() {
        hoursExpanded = false
        presentTime()
    }

    fun dismissMinutes() {
        minutesExpanded = false
        presentTime()
    }

    fun expandHours() {
        hoursExpanded = true
        presentTime()
    }

    fun expandMinutes() {
        minutesExpanded = true
        presentTime()
    }

    /**
     * Sends the full state on every call, not just the changed field, so the view mirrors the
     * interactor after any action.
     */
    private fun presentTime() {
        viewModel?.apply {
            showSelectedHours(selectedHours.toString())
            showSelectedMinutes(selectedMinutes.toString())
            showHoursExpanded(hoursExpanded)
            showMinutesExpanded(minutesExpanded)
        }
    }
}
