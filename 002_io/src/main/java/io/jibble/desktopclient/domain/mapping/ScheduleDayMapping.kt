/*
 * Serializable schedule day whose scheduleDay turns its optional text fields into a DaySchedule.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.DaySchedule
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.Serializable

@Serializable
data class ScheduleDayMapping(
    val day: String,
    val to: String?,
    val from: String?,
    val duration: String?,
) {

    fun scheduleDay(): DaySchedule {
        // Duration is only null-checked, so an empty string still goes to TimeSpan; from and to
        // below become null when null or empty.
        val duration = duration?.let { TimeSpan(it); }
        val from = if (from.isNullOrEmpty()) null else DateTime(from, 0)
        val to = if (to.isNullOrEmpty()) null else DateTime(to, 0)
        return DaySchedule(day, from, to, duration)
    }

}
