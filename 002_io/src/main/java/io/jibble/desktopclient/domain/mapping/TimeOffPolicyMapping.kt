/*
 * Converts between this serializable, string-based form of a time-off policy and the domain
 * TimeOffPolicy, in both directions. timeOffPolicy() turns the compensation text into an integer
 * code and parses timestamps into DateTime. The companion extension turns the code back into text
 * and formats timestamps as ISO strings. The two directions are not exact inverses: null or
 * unrecognised text becomes code 2, and code 2 maps back to null.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeOffPolicy
import kotlinx.serialization.Serializable

@Serializable
data class TimeOffPolicyMapping(
    val id: String? = null,
    val name: String,
    val compensation: String? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val kind: String? = null
) {

    fun timeOffPolicy(): TimeOffPolicy {
        return TimeOffPolicy(
            id = id,
            name = name,
            compensation = compensationType,
            createdAt = createdAt?.let { DateTime(it) },
            updatedAt = updatedAt?.let { DateTime(it) },
            kind = kind
        )
    }

    // 0 = paid, 1 = unpaid, 2 = anything else
    private val compensationType: Int
        get() = when (compensation) {
            // Matching is case-sensitive, so "paid" falls through to code 2.
            PAID_STRING -> 0
            UNPAID_STRING -> 1
            else -> 2
        }

    companion object {
        const val PAID_STRING = "Paid"
        const val UNPAID_STRING = "Unpaid"

        fun TimeOffPolicy.mapToTimeOffPolicyMapping(): TimeOffPolicyMapping {
            // Any code other than 0 or 1, for example 2 or 7, gives null compensation in the
            // serialized form.
            val compensationString = when (this.compensation) {
                0 -> PAID_STRING
                1 -> UNPAID_STRING
                else -> null
            }

            return TimeOffPolicyMapping(
                id = this.id,
                name = this.name,
                compensation = compensationString,
                createdAt = this.createdAt?.toIsoDateTimeFormat(),
                updatedAt = this.updatedAt?.toIsoDateTimeFormat(),
                kind = this.kind
            )
        }
    }
}
