/*
 * Serializable price record whose only field is a currency string.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPrice (
    val currency: String
)
