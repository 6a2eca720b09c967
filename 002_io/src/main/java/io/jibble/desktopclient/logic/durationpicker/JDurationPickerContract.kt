/*
 * Display callbacks a duration picker view implements to show the selected hour and minute, the
 * choice lists and whether each dropdown is open.
 */
package io.jibble.desktopclient.logic.durationpicker

interface JDurationPickerContract {
    fun showSelectedHours(value: String)
    fun showSelectedMinutes(value: String)
    fun showHoursList(values: List<String>)
    fun showMinutesList(values: List<String>)
    fun showHoursExpanded(expanded: Boolean)
    fun showMinutesExpanded(expanded: Boolean)
}
