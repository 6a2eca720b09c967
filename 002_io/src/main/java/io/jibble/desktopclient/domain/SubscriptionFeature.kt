/*
 * Serializable record pairing a fixed id with a renamable name and restriction list.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionFeature(
    val id:  String,
    var name: String,
    var restrictionList: List<SubscriptionRestriction>,
)
