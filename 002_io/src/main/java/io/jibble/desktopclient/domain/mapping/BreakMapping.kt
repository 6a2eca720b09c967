/*
 * Converts break records between a serializable, mostly text form and the domain Break type, in
 * both directions. mapToBreak parses the text into DateTime and TimeSpan values, while the
 * companion builds the text form from a Break.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeSpan
import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so kotlinx.serialization can decode input that lacks any of these
 * keys.
 */
@Serializable data class BreakMapping(
    val id: String?=null,
    val duration: String?=null,
    val name: String?=null,
    val from: String?=null,
    val to: String?=null,
    val type: String?=null,
    val isAvailable: Boolean?=null,
    val allowToBeTakenFromTo: Boolean=false
) {
    /**
     * Missing values get defaults: a null id becomes a random UUID, a null name becomes an empty
     * string, a null or empty from or to gives no time, and a null isAvailable counts as
     * available.
     */
    fun mapToBreak() : Break {
        return Break(
            breakId = id ?: UUID.randomUUID().toString(),
            name = name ?: "",
            duration = duration?.let { TimeSpan(it) },
            startTime = if (from.isNullOrEmpty()) null else DateTime(from),
            endTime = if (to.isNullOrEmpty()) null else DateTime(to),
            allowToBeTakenFromTo = allowToBeTakenFromTo,
            type = typeCode(),
            isAvailable = isAvailable ?: true,
            )
    }

    /**
     * Only "Paid" gives 0 and only "Unpaid" gives 1; any other text, including null, gives 2.
     */
    private fun typeCode(): Int {
        return when(type) {
            "Paid" -> 0
            "Unpaid" -> 1
            else -> 2
        }
    }

    companion object {
        /**
         * Times are written with toIsoTimeFormat and the duration with toIsoFormat; a null breakId
         * gets a fresh random UUID.
         */
        fun breakMapping(breakData: Break) : BreakMapping {
            return BreakMapping(
                id = breakData.breakId ?: UUID.randomUUID().toString(),
                name = breakData.name,
                from = breakData.startTime?.toIsoTimeFormat(),
                to = breakData.endTime?.toIsoTimeFormat(),
                duration = breakData.duration?.toIsoFormat(),
                isAvailable = breakData.isAvailable,
                allowToBeTakenFromTo = breakData.allowToBeTakenFromTo
            )
        }
    }
    
}
