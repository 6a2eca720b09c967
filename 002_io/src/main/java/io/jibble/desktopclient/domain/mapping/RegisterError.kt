/*
 * Serializable error with a code and a message, each null when missing from the decoded input.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
internal data class RegisterError(
    val code: String? = null,
    val message: String? = null,
)
