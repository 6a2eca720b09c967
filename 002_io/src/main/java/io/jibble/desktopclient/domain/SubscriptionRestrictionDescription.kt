/*
 * Describes a subscription restriction and the optional texts and links shown for it.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

/**
 * Only restricted is required when decoding; omitted fields decode as null.
 */
@Serializable
data class SubscriptionRestrictionDescription(
    val restricted: Boolean,
    val restrictedTitle: String? = null,
    val badgeTitle: String? = null,
    val badgeStyle: String? = null,
    val helpArticleURL: String? = null,
    val tooltip: String? = null,
)
