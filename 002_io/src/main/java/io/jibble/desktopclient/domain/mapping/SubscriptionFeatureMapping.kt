/*
 * Decoded subscription feature data that subscriptionFeature() turns into the domain
 * SubscriptionFeature.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.SubscriptionFeature
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionFeatureMapping(
    val id: String,
    val name: String,
    val restrictions: List<SubscriptionRestrictionMapping>
) {
    /**
     * Converts each restriction in turn, so the domain list keeps the decoded order and count.
     */
    fun subscriptionFeature() = SubscriptionFeature(
        id,
        name,
        restrictions.map { it.subscriptionRestriction() }
    )
}
