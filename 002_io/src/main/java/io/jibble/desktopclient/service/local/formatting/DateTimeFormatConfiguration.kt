/*
 * Holds a user's time zone, time format and duration format; only the time zone can be changed,
 * and the 12-hour check compares the format with the Person constant.
 */
package io.jibble.desktopclient.service.local.formatting

import io.jibble.desktopclient.domain.Person

data class DateTimeFormatConfiguration(
    private var timeZone: String?,
    private val timeFormat : String?,
    private var durationFormat: String?,
) {
    fun getTimeZone() = timeZone

    fun setTimeZone(timeZoneId: String?) {
        timeZone = timeZoneId
    }

    fun is12HourFormat() : Boolean {
        return timeFormat == Person.TIME_FORMAT_12_HOURS
    }
}
