/*
 * Serializable wrapper that sends a list of batch entries of payload type T under the "requests"
 * key.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class BatchRequest<T>(
    val requests: List<BatchBaseEntity<T>>
)
