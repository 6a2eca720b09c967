/*
 * Generic serializable envelope whose single value field holds a list of T items.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ResponseList<T>(
    val value: List<T>
)
