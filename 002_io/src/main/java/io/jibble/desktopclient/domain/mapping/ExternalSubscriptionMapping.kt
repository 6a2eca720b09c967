/*
 * Decodes a subscription record with kotlinx.serialization, mapping snake_case keys onto
 * properties, and turns it into the domain ExternalSubscription.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.ExternalSubscription
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ExternalSubscriptionMapping(
    val id: String,
    val status: String,
    @SerialName("plan_id")
    val planId: String,
    @SerialName("plan_amount")
    val nextAmount: Double?,
    @SerialName("next_billing_at")
    val nextPaymentDateInMillis: Int?
) {
    fun externalSubscription(): ExternalSubscription {
        // Positional arguments must follow ExternalSubscription's constructor order; a null amount
        // or billing time passes through unchanged.
        return ExternalSubscription(
            id,
            status,
            planId,
            nextAmount,
            nextPaymentDateInMillis
        )
    }
}
