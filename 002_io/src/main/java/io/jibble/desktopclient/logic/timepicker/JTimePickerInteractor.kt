package io.jibble.desktopclient.logic.timepicker

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeSpan
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService

/**
 * Hour/minute picker. The picked time keeps the date (and offset) of initialTime, or of the
 * moment a "from now" shortcut lands on. settings.minTime and settings.maxTime bound the time of
 * day (both ends inclusive): hours and minutes outside them are listed but not valid, and picking
 * one is ignored. In 12-hour format the hour list is 1…12 and the meridiem selects the half day.
 */
class JTimePickerInteractor(
    private val screenId: String,
    initialTime: DateTime,
    enabled: Boolean,
    private val settings: JTimePickerSettings,
    private val dateTimeFormatService: DateTimeFormatService,
    private val systemTimeService: SystemTimeService,
    private val delegate: JTimePickerDelegate,
) {
    enum class JTimeFormat {
        TIME_FORMAT_12_HOUR,
        TIME_FORMAT_24_HOUR,
    }

    private var viewModel: JTimePickerContract? = null

    private var baseDate: DateTime = initialTime
    private var selectedHour = initialTime.hour
    private var selectedMinute = initialTime.minute
    private var pickerEnabled = enabled
    private var hoursExpanded = false
    private var minutesExpanded = false

    private val twelveHourFormat
        get() = settings.timeFormat == JTimeFormat.TIME_FORMAT_12_HOUR

    fun setViewModel(viewModel: JTimePickerContract?) {
        this.viewModel = viewModel
    }

    fun loadData() {
        viewModel?.apply {
            showTitle(settings.title)
            showTitleVisible(settings.title.isNotEmpty())
            showToggleVisible(settings.showToggle)
            showFromNowVisible(settings.showFromNow)
            showCurrentMeridiemVisible(twelveHourFormat)
            showHoursList(displayedHours().map { it.toString() })
            showMinutesList((0..59).map { it.toString() })
        }
        presentTime()
    }

    /** The hour as listed: 0…23, or 1…12 in 12-hour format. */
    fun selectHour(hour: String) {
        val displayed = hour.toIntOrNull()
        hoursExpanded = false
        if (displayed != null) {
            val hour24 = if (twelveHourFormat) {
                DateTimeFormatService.hourIn24HourFormat(displayed, DateTimeFormatService.meridiem(selectedHour))
            } else {
                displayed
            }
            val minute = firstValidMinute(hour24, selectedMinute)
            if (minute != null) {
                selectedHour = hour24
                selectedMinute = minute
            }
        }
        presentTime()
    }

    fun selectMinute(minute: String) {
        val value = minute.toIntOrNull()
        minutesExpanded = false
        if (value != null && isValid(selectedHour, value)) {
            selectedMinute = value
        }
        presentTime()
    }

    /** "am" or "pm"; moves the selected hour into that half of the day when the result is valid. */
    fun selectMeridiem(meridiem: String) {
        val hour24 = DateTimeFormatService.hourIn24HourFormat(DateTimeFormatService.hourIn12HourFormat(selectedHour), meridiem)
        val minute = firstValidMinute(hour24, selectedMinute)
        if (minute != null) {
            selectedHour = hour24
            selectedMinute = minute
        }
        presentTime()
    }

    fun oneHourFromNow() = hoursFromNow(1)

    fun twoHoursFromNow() = hoursFromNow(2)

    fun fourHoursFromNow() = hoursFromNow(4)

    fun eightHoursFromNow() = hoursFromNow(8)

    fun twelveHoursFromNow() = hoursFromNow(12)

    fun toggleEnabledPicked() {
        pickerEnabled = !pickerEnabled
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

    fun dismissHours() {
        hoursExpanded = false
        presentTime()
    }

    fun dismissMinutes() {
        minutesExpanded = false
        presentTime()
    }

    fun timePicked() {
        delegate.timePicked(pickedTime(), pickerEnabled, screenId)
    }

    fun closeTimePicker() {
        delegate.closeTimePicker(screenId)
    }

    private fun pickedTime(): DateTime =
        baseDate.copy(hour = selectedHour, minute = selectedMinute, second = 0, milliseconds = 0)

    private fun hoursFromNow(hours: Int) {
        val later = systemTimeService.add(dateTimeFormatService.currentSettingsTime(), TimeSpan(hour = hours))
        // A shortcut that lands outside the allowed range changes nothing.
        if (isValid(later.hour, later.minute)) {
            baseDate = later
            selectedHour = later.hour
            selectedMinute = later.minute
        }
        presentTime()
    }

    private fun displayedHours(): List<Int> = if (twelveHourFormat) (1..12).toList() else (0..23).toList()

    private fun toHour24(displayedHour: Int): Int = if (twelveHourFormat) {
        DateTimeFormatService.hourIn24HourFormat(displayedHour, DateTimeFormatService.meridiem(selectedHour))
    } else {
        displayedHour
    }

    private fun minuteOfDay(time: DateTime) = time.hour * 60 + time.minute

    private fun isValid(hour: Int, minute: Int): Boolean {
        val value = hour * 60 + minute
        val min = settings.minTime?.let { minuteOfDay(it) }
        val max = settings.maxTime?.let { minuteOfDay(it) }
        return (min == null || value >= min) && (max == null || value <= max)
    }

    /** The wanted minute if valid in that hour, else the first valid minute, else null. */
    private fun firstValidMinute(hour: Int, wanted: Int): Int? =
        if (isValid(hour, wanted)) wanted else (0..59).firstOrNull { isValid(hour, it) }

    private fun presentTime() {
        viewModel?.apply {
            showCurrentHour(if (twelveHourFormat) DateTimeFormatService.hourIn12HourFormat(selectedHour) else selectedHour)
            showCurrentMinute(selectedMinute)
            showCurrentMeridiem(DateTimeFormatService.meridiem(selectedHour))
            showPickerEnabled(pickerEnabled)
            showValidHoursList(
                displayedHours().filter { hour -> (0..59).any { isValid(toHour24(hour), it) } }.map { it.toString() }
            )
            showValidMinutesList((0..59).filter { isValid(selectedHour, it) }.map { it.toString() })
            showHoursExpanded(hoursExpanded)
            showMinutesExpanded(minutesExpanded)
        }
    }
}
