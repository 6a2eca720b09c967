/*
 * Bundles paid and unpaid time-off spans with a rest-day flag and nullable policy and day lists.
 */
package io.jibble.desktopclient.domain

data class TimeOff(
    val paidTimeOff: TimeSpan,
    val unpaidTimeOff: TimeSpan,
    val types: MutableList<TimeOffPolicy>? = null,
    val isRestDay: Boolean,
    val holidays: MutableList<String>?,
    val shortDays: MutableList<String>?
)
