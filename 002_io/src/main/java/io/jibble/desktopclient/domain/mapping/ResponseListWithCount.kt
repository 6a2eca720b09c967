/*
 * Serializable list envelope with a count read from the @odata.count key; missing fields decode to
 * an empty list and a null count.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResponseListWithCount<T>(
    val value: List<T> = listOf(),
    @SerialName("@odata.count") val count: Int? = null
)
