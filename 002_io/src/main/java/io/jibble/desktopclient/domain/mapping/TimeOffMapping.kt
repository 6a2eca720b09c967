/*
 * Holds a serialized time-off payload and converts it to the domain TimeOff, wrapping both
 * duration strings in TimeSpan; absent lists stay null, and present ones are copied into new
 * mutable lists.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.TimeOff
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.Serializable

/**
 * Only the two duration strings are required when decoding; the other fields default to null or
 * false.
 */
@Serializable
data class TimeOffMapping(val paidTimeOff: String, val unpaidTimeOff: String,
                          val types: List<TimeOffPolicyMapping>? = null,
                          val isRestDay: Boolean = false,
                          val holidays: List<String>? = null,
                          val shortDays: List<String>? = null) {
    fun timeOff(): TimeOff {
        return TimeOff(
                TimeSpan(paidTimeOff), TimeSpan(unpaidTimeOff),
                types?.map { it.timeOffPolicy() }?.toMutableList(),
                isRestDay, holidays?.toMutableList(), shortDays?.toMutableList()
        )
    }
}
