/*
 * Holds the count read from the required "@odata.count" serialized field.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CountMapping(
    @SerialName("@odata.count")
    val count: Int,
)
