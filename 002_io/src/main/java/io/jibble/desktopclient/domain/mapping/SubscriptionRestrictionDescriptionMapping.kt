/*
 * Deserializable form of a subscription restriction; only restricted is required, and the other
 * fields become null when absent from the input.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.SubscriptionRestrictionDescription
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionRestrictionDescriptionMapping(
    val restricted: Boolean,
    val restrictedTitle: String? = null,
    val badgeTitle: String? = null,
    val badgeStyle: String? = null,
    val helpArticleURL: String? = null,
    val tooltip: String? = null,
) {
    /**
     * Arguments are passed by position, so their order must match the constructor parameters of
     * SubscriptionRestrictionDescription.
     */
    fun subscriptionRestrictionDescription() =
        SubscriptionRestrictionDescription(
            restricted,
            restrictedTitle,
            badgeTitle,
            badgeStyle,
            helpArticleURL,
            tooltip
        )
}
