/*
 * Holds an error's optional message and code; each stays null when missing from the input.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ErrorData(
    val message: String? = null,
    val code: String? = null
)
