/*
 * Holds the error as a plain optional string instead of a nested ErrorData object.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ErrorMessage(
    val error: String? = null
)
