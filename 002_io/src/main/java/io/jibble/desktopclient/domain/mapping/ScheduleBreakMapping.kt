/*
 * Converts between a serializable break record that stores its values as text and the domain
 * Break, parsing text into TimeSpan and DateTime in one direction and formatting ISO strings in
 * the other.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeSpan
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a record missing keys still decodes, and a missing id gets a fresh
 * random UUID.
 */
@Serializable
data class ScheduleBreakMapping(
    val id : String = UUID.randomUUID().toString(),
    val duration : String? = null,
    val name: String? = null,
    val from: String? = null,
    val to: String? = null,
    val allowToBeTakenFromTo : Boolean = false
) {
    fun mapToBreak(): Break {
        // A null name becomes an empty string, and a null or empty from/to becomes null.
        return Break(
            breakId = id,
            name = name.orEmpty(),
            duration = duration?.let { TimeSpan(duration) },
            startTime = from?.let { if (it.isEmpty()) null else DateTime(it, 0) },
            endTime = to?.let { if (it.isEmpty()) null else DateTime(it, 0) },
            allowToBeTakenFromTo = allowToBeTakenFromTo
        )
    }

    companion object{
        /**
         * A Break without breakId gets a new random id on each call.
         */
        fun scheduleBreakMapping(breakData: Break): ScheduleBreakMapping =
            ScheduleBreakMapping(
                id = breakData.breakId ?: UUID.randomUUID().toString(),
                name = breakData.name,
                from = breakData.startTime?.toIsoTimeFormat(),
                to = breakData.endTime?.toIsoTimeFormat(),
                duration = breakData.duration?.toIsoFormat(),
                allowToBeTakenFromTo = breakData.allowToBeTakenFromTo
            )
    }

}
