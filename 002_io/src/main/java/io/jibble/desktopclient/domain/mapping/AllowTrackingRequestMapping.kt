/*
 * Serializable body with one boolean, written under the JSON key
 * "IDataPrivacySettings/AllowTracking" instead of the property name.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AllowTrackingRequestMapping(
    @SerialName("IDataPrivacySettings/AllowTracking")
    val allowTracking: Boolean
)
