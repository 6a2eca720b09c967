/*
 * Wraps one group id in a kotlinx-serializable value for encoding and decoding.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class CreateKioskGroupMapping(
    val groupId: String
)
