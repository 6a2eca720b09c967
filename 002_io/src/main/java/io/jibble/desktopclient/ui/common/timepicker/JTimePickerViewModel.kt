/*
 * Holds the observable state of the time picker and passes every user action straight to
 * JTimePickerInteractor. The interactor decides what changes and writes back through the
 * JTimePickerContract callbacks. Each callback sets one property that has a private setter, and
 * the composable reads those properties and recomposes. No action method changes state itself, so
 * every property keeps its default until the interactor calls back, for example after loadData.
 */
package io.jibble.desktopclient.ui.common.timepicker

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import io.jibble.desktopclient.logic.timepicker.JTimePickerContract
import io.jibble.desktopclient.logic.timepicker.JTimePickerInteractor

class JTimePickerViewModel(private val interactor: JTimePickerInteractor): JTimePickerContract {

    /**
     * Starting values stay in place until the showCurrent callbacks replace them: "am" for the
     * meridiem, and 0 for the hour and the minute.
     */
    var currentMeridiem by mutableStateOf("am")
        private set

    var currentHour by mutableStateOf(0)
        private set

    var currentMinute by mutableStateOf(0)
        private set

    var title by mutableStateOf("")
        private set

    var titleVisible by mutableStateOf(false)
        private set

    var pickerEnabled by mutableStateOf(false)
        private set

    var hoursExpanded by mutableStateOf(false)
        private set

    var minutesExpanded by mutableStateOf(false)
        private set

    private var tweleveHoursFromNowVisible by mutableStateOf(false)

    /**
     * The valid lists and the full hours and minutes lists are set by separate callbacks. This
     * class never compares them, so the interactor alone decides how they relate.
     */
    var validMinutesList by mutableStateOf(listOf<String>())
        private set

    var validHoursList by mutableStateOf(listOf<String>())
        private set

    var hours by mutableStateOf(listOf<String>())
        private set

    var minutes by mutableStateOf(listOf<String>())
        private set

    var currentMeridiemViewVisible by mutableStateOf(false)
        private set

    /**
     * Unlike the other flags, the toggle and the from-now shortcuts start visible, so they appear
     * until a callback hides them.
     */
    var toggleVisible by mutableStateOf(true)
        private set

    var fromNowVisible by mutableStateOf(true)
        private set

    fun loadData() {
        interactor.loadData()
    }

    /**
     * Passes the chosen hour's text unchanged to selectHour. The parameter carries the hour
     * despite its name.
     */
    fun hourSelected(minute: String) {
        interactor.selectHour(minute)
    }

    fun minuteSelected(minute: String) {
        interactor.selectMinute(minute)
    }

    fun fourHoursFromNow() {
        interactor.fourHoursFromNow()
    }

    fun eightHoursFromNow() {
        interactor.eightHoursFromNow()
    }

    /**
     * None of the from-now shortcuts takes an argument, so the interactor works out the target
     * time.
     */
    fun tweleveHoursFromNow() {
        interactor.twelveHoursFromNow()
    }

    fun oneHourFromNow() {
        interactor.oneHourFromNow()
    }

    fun twoHoursFromNow() {
        interactor.twoHoursFromNow()
    }

    /**
     * EscapeKeyHandler also calls this, so closing by key and closing by button go through the
     * same interactor path.
     */
    fun closeTimePicker() {
        interactor.closeTimePicker()
    }

    fun selectMeridiem(meridiem: String) {
        interactor.selectMeridiem(meridiem)
    }

    fun timePicked() {
        interactor.timePicked()
    }

    fun dismissHours() {
        interactor.dismissHours()
    }

    fun dismissMinutes() {
        interactor.dismissMinutes()
    }

    fun expandMinutes() {
        interactor.expandMinutes()
    }

    fun expandHours() {
        interactor.expandHours()
    }

    fun toggleEnabledPicked() {
        interactor.toggleEnabledPicked()
    }

    /**
     * The callbacks below only assign the value they receive, with no checks. The current hour and
     * minute arrive as Int, while the option lists hold strings.
     */
    override fun showCurrentHour(hour: Int) {
        currentHour = hour
    }

    override fun showCurrentMinute(minute: Int) {
        currentMinute = minute
    }

    override fun showCurrentMeridiem(meridiem: String) {
        currentMeridiem = meridiem
    }

    override fun showPickerEnabled(enabled: Boolean) {
        pickerEnabled = enabled
    }

    override fun showValidHoursList(hoursList: List<String>) {
        validHoursList = hoursList
    }

    override fun showValidMinutesList(minutesList: List<String>) {
        validMinutesList = minutesList
    }

    override fun showHoursList(hours: List<String>) {
        this.hours = hours
    }

    override fun showMinutesList(minutes: List<String>) {
        this.minutes = minutes
    }

    override fun showHoursExpanded(expanded: Boolean) {
        hoursExpanded = expanded
    }

    override fun showMinutesExpanded(expanded: Boolean) {
        minutesExpanded = expanded
    }

    override fun showTitleVisible(visible: Boolean) {
        titleVisible = visible
    }

    override fun showTitle(title: String) {
        this.title = title
    }

    override fun showCurrentMeridiemVisible(visible: Boolean) {
        currentMeridiemViewVisible = visible
    }

    override fun showToggleVisible(visible: Boolean) {
        toggleVisible = visible
    }

    override fun showFromNowVisible(visible: Boolean) {
        fromNowVisible = visible
    }
}
