/*
 * Serializable plan tying a fixed id and price to a replaceable feature set.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionPlan (
    val id: String,
    var featureSet: SubscriptionFeature,
    val price: SubscriptionPrice
)
