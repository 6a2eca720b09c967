/*
 * Serializable restriction record that converts itself into the domain CurrentRestriction type.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.CurrentRestriction
import kotlinx.serialization.Serializable

@Serializable
data class CurrentRestrictionMapping(
    val id: String,
    val source: String,
    val restriction: SubscriptionRestrictionMapping,
) {
    /**
     * Copies id and source unchanged; the nested restriction is converted by its own
     * subscriptionRestriction call.
     */
    fun toCurrentRestriction(): CurrentRestriction {
        return CurrentRestriction(
            id = id,
            source = source,
            restriction = restriction.subscriptionRestriction(),
        )
    }
}
