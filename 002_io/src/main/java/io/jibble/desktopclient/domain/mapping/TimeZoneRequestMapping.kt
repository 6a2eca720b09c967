/*
 * Wraps an optional time zone, serialized under the key "ICultureSettings/TimeZone"; it defaults
 * to null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TimeZoneRequestMapping(
    @SerialName("ICultureSettings/TimeZone") var timeZone: String? = null
)
