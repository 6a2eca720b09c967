/*
 * Feeds a date picker view its configuration and passes the user's choice on to a delegate. The
 * view is attached through setViewModel and stays null until then, so loadData does nothing if
 * called before a view is set. loadData pushes the fixed initial date, range and week start, a
 * locale built from device preferences, and the localized month names. saveDate and
 * closeDatePicker only forward to the delegate and never touch the view.
 */
package io.jibble.desktopclient.logic.datepicker

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.service.local.DevicePreferencesService
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Locale

class JDatePickerInteractor(
    private val minDate: LocalDate,
    private val maxDate: LocalDate,
    private val startDayOfWeek: DayOfWeek,
    private val initialDate: LocalDate,
    private val devicePreferencesService: DevicePreferencesService,
    private val delegate: JDatePickerDelegate
) {

    private var viewModel: JDatePickerContract? = null

    fun setViewModel(viewModel: JDatePickerContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        viewModel?.apply {
            setSelectedDate(initialDate)
            // The Locale is built from the stored language code alone, with no country part.
            setCurrentLocale(Locale(devicePreferencesService.loadLanguageCode()))
            setStartDayOfWeek(startDayOfWeek)
            setMaxDate(maxDate)
            setMinDate(minDate)
            setLongMonthNameList(getLongLocalizedMonthNames())
            setShortMonthNameList(getShortLocalizedMonthNames())
        }
    }

    /**
     * No range check happens here; the three values go to DateTime unchanged.
     */
    fun saveDate(year: Int, month: Int, day: Int) {
        val date = DateTime(year, month, day)
        delegate.datePicked(date)
    }

    fun closeDatePicker() {
        delegate.datePickerClosed()
    }

    private fun getShortLocalizedMonthNames(): List<String> {
        return getLongLocalizedMonthNames().map {
            // Names of three or fewer characters are kept whole, and longer ones are cut, so a
            // nine-character name keeps only its first three characters.
            if (it.length > 3) {
                it.substring(0,3)
            } else {
                it
            }
        }
    }

    companion object {

        /**
         * The list runs January to December, so index 0 is January and index 11 is December.
         */
        private fun getLongLocalizedMonthNames(): List<String> {
            return listOf(
                R.strings.january.desc().localized(),
                R.strings.february.desc().localized(),
                R.strings.march.desc().localized(),
                R.strings.april.desc().localized(),
                R.strings.may.desc().localized(),
                R.strings.june.desc().localized(),
                R.strings.july.desc().localized(),
                R.strings.august.desc().localized(),
                R.strings.september.desc().localized(),
                R.strings.october.desc().localized(),
                R.strings.november.desc().localized(),
                R.strings.december.desc().localized()
            )
        }
    }

}
