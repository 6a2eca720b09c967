/*
 * Holds one serializable restriction record: a type string and a description, plus optional fields
 * that default to null when absent. Equality stays the generated data-class check over all ten
 * properties, while the custom hash folds in nine of them.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class SubscriptionRestriction(
    val type: String,
    val description: SubscriptionRestrictionDescription,
    val code: String? = null,
    val name: String? = null,
    val entityName: String? = null,
    val actionName: String? = null,
    val propertyName: String? = null,
    val propertyValue: String? = null,
    val filter: String? = null,
    val maxCount: Int? = null
) {
    // propertyValue takes part in equals but not in the hash
    override fun hashCode(): Int {
        // Each step multiplies the running hash by 31 and adds the next field's hash, so field
        // order changes the result, and a null field adds 0.
        var result = type.hashCode()
        result = result * 31 + description.hashCode()
        result = result * 31 + (code?.hashCode() ?: 0)
        result = result * 31 + (name?.hashCode() ?: 0)
        result = result * 31 + (entityName?.hashCode() ?: 0)
        result = result * 31 + (actionName?.hashCode() ?: 0)
        result = result * 31 + (propertyName?.hashCode() ?: 0)
        result = result * 31 + (filter?.hashCode() ?: 0)
        // maxCount is added as its own Int value, so null and 0 give the same hash.
        result = result * 31 + (maxCount ?: 0)
        return result
    }

    /**
     * Tag strings sharing one prefix; nothing in this class reads them.
     */
    companion object {
        const val RESTRICTION_ENTITY       = "#Jibble.Auth.Client.EntityRestriction"
        const val RESTRICTION_ENTITY_COUNT = "#Jibble.Auth.Client.EntityCountRestriction"
        const val RESTRICTION_ACTION       = "#Jibble.Auth.Client.ActionRestriction"
        const val PROPERTY_RESTRICTION        = "#Jibble.Auth.Client.PropertyRestriction"
        const val PROPERTY_VALUE_RESTRICTION  = "#Jibble.Auth.Client.PropertyValueRestriction"
        const val RESTRICTION_INFORMATION     = "#Jibble.Auth.Client.InformationRestriction"
        const val RESTRICTION_ENTITY_QUERY    = "#Jibble.Auth.Client.EntityQueryRestriction"
    }
}
