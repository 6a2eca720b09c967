/*
 * Decodes one subscription restriction from JSON with kotlinx.serialization and converts it to the
 * domain SubscriptionRestriction. Only type and description are required; other fields default to
 * null, and the conversion passes each field through unchanged except the nested description,
 * which goes through its own converter.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.SubscriptionRestriction
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionRestrictionMapping(
    @SerialName(value = "@odata.type")
    val type: String,
    val description: SubscriptionRestrictionDescriptionMapping,
    val code: String? = null,
    val name: String? = null,
    val entityName: String? = null,
    val actionName: String? = null,
    val propertyName: String? = null,
    val propertyValue: String? = null,
    val filter: String? = null,
    val maxCount: Int? = null,
) {
    fun subscriptionRestriction(): SubscriptionRestriction {
        return SubscriptionRestriction(
            type = type,
            description = description.subscriptionRestrictionDescription(),
            code = code,
            name = name,
            entityName = entityName,
            actionName = actionName,
            propertyName = propertyName,
            propertyValue = propertyValue,
            filter = filter,
            maxCount = maxCount,
        )
    }
}
