/*
 * Serializable wrapper that reads a list of batch entries of payload type T from the "responses"
 * key.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class BatchResponse<T>(
    val responses: List<BatchBaseEntity<T>>
)
