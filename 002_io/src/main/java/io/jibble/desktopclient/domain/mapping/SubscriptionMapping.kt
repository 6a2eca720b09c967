/*
 * Turns a serialized subscription record into the domain Subscription by decoding its embedded
 * external-subscription JSON string and wrapping the trial end string in DateTime.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Subscription
import io.jibble.desktopclient.service.api.KtorProvider
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.nullable

@Serializable
data class SubscriptionMapping(
    val id: String,
    val organizationId: String,
    val status: String,
    val plan: SubscriptionPlanMapping,
    val externalSubscriptionJson: String? = null,
    val unitCount: Int,
    val trialEndsAt: String? = null
){
    fun subscription(): Subscription{
        val externalSubscription = externalSubscriptionJson?.let{
            // The nullable serializer decodes a JSON null literal to null, so externalSubscription
            // stays null whether the field is absent or holds null.
            KtorProvider.JSON_PARSER.decodeFromString(
                ExternalSubscriptionMapping.serializer().nullable,
                it
            )
        }?.externalSubscription()
        val trialEndsAt = trialEndsAt?.let(::DateTime)
        // Both the raw JSON string and its decoded form are passed on.
        return Subscription(
            id,
            organizationId,
            status,
            plan.subscriptionPlan(),
            externalSubscriptionJson,
            externalSubscription,
            unitCount,
            trialEndsAt
        )
    }
}
