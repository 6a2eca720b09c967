/*
 * Holds the date picker's displayed values as Compose snapshot state and hands user actions to the
 * interactor. Calls go one way: `loadData`, `selectDate` and `closeDatePicker` forward to the
 * interactor, and results come back through the `JDatePickerContract` setters, which overwrite the
 * state. Composables that read the public getters then recompose. Until a setter runs, the
 * defaults stand: today selected, a range from 2020-01-01 to `LocalDate.MAX`, Monday as first
 * weekday, the JVM default locale and empty month-name lists.
 */
package io.jibble.desktopclient.ui.common.datepicker

import androidx.compose.runtime.mutableStateOf
import io.jibble.desktopclient.base.BaseViewModel
import io.jibble.desktopclient.logic.datepicker.JDatePickerContract
import io.jibble.desktopclient.logic.datepicker.JDatePickerInteractor
import java.time.DayOfWeek
import java.time.LocalDate
import java.util.Locale

class JDatePickerViewModel(private val interactor: JDatePickerInteractor) :
    BaseViewModel(),
    JDatePickerContract {

    private val datePickerSelectedDateState = mutableStateOf(LocalDate.now())
    private val datePickerMinDateState = mutableStateOf(LocalDate.of(2020, 1, 1))
    /**
     * `LocalDate.MAX` leaves the range with no practical upper bound until `setMaxDate` replaces
     * it.
     */
    private val datePickerMaxDateState = mutableStateOf(LocalDate.MAX)
    private val datePickerStartDayOfWeekState = mutableStateOf(DayOfWeek.MONDAY)
    private val datePickerLocaleState = mutableStateOf(Locale.getDefault())
    /**
     * Both name lists start empty, so a reader must cope with no names before the setters fill
     * them.
     */
    private val longMonthNamesState = mutableStateOf<List<String>>(emptyList())
    private val shortMonthNamesState = mutableStateOf<List<String>>(emptyList())

    /**
     * Each getter reads the state's `value`, so a composable that reads it is registered for
     * recomposition when that value changes.
     */
    val datePickerSelectedDate: LocalDate
        get() = datePickerSelectedDateState.value
    val datePickerMinDate: LocalDate
        get() = datePickerMinDateState.value
    val datePickerMaxDate: LocalDate
        get() = datePickerMaxDateState.value
    val datePickerStartDayOfWeek: DayOfWeek
        get() = datePickerStartDayOfWeekState.value
    val datePickerLocale: Locale
        get() = datePickerLocaleState.value
    val longMonthNames: List<String>
        get() = longMonthNamesState.value
    val shortMonthNames: List<String>
        get() = shortMonthNamesState.value

    fun loadData() {
        interactor.loadData()
    }

    /**
     * The values go to the interactor unchecked against the min and max dates. The displayed
     * selection changes only if `setSelectedDate` is called back.
     */
    fun selectDate(year: Int, month: Int, day: Int) {
        interactor.saveDate(year, month, day)
    }

    fun closeDatePicker() {
        interactor.closeDatePicker()
    }

    override fun setSelectedDate(date: LocalDate) {
        datePickerSelectedDateState.value = date
    }

    override fun setMinDate(date: LocalDate) {
        datePickerMinDateState.value = date
    }

    override fun setMaxDate(date: LocalDate) {
        datePickerMaxDateState.value = date
    }

    override fun setStartDayOfWeek(dayOfWeek: DayOfWeek) {
        datePickerStartDayOfWeekState.value = dayOfWeek
    }

    override fun setCurrentLocale(locale: Locale) {
        datePickerLocaleState.value = locale
    }

    override fun setLongMonthNameList(names: List<String>) {
        longMonthNamesState.value = names
    }

    override fun setShortMonthNameList(names: List<String>) {
        shortMonthNamesState.value = names
    }
}
