/*
 * Declares the view callbacks a time picker's logic pushes state into: the selected hour, minute
 * and meridiem, the option lists for the hour and minute dropdowns and whether they are expanded,
 * enabled state, and the visibility of the title, meridiem, toggle and from-now controls.
 */
package io.jibble.desktopclient.logic.timepicker

interface JTimePickerContract {

    fun showCurrentHour(hour: Int)

    fun showCurrentMinute(minute: Int)

    fun showCurrentMeridiem(meridiem: String)

    fun showPickerEnabled(enabled: Boolean)

    fun showValidHoursList(hoursList: List<String>)

    fun showValidMinutesList(minutesList: List<String>)

    fun showHoursList(hours: List<String>)

    fun showMinutesList(minutes: List<String>)

    fun showHoursExpanded(expanded: Boolean)

    fun showMinutesExpanded(expanded: Boolean)

    fun showTitleVisible(visible: Boolean)

    fun showTitle(title: String)

    fun showCurrentMeridiemVisible(visible: Boolean)

    fun showToggleVisible(visible: Boolean)

    fun showFromNowVisible(visible: Boolean)
}
