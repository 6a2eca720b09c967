/*
 * Setters through which a date picker view receives its selected date, allowed range, week start,
 * locale and month-name lists.
 */
package io.jibble.desktopclient.logic.datepicker

import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Locale

interface JDatePickerContract {

    fun setSelectedDate(date: LocalDate)
    
    fun setMinDate(date: LocalDate)

    fun setMaxDate(date: LocalDate)
    
    fun setStartDayOfWeek(dayOfWeek: DayOfWeek)

    fun setCurrentLocale(locale: Locale)

    fun setLongMonthNameList(names: List<String>)

    fun setShortMonthNameList(names: List<String>)

}
