/*
 * Wraps an optional RegisterError, left null when no error field is decoded.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
internal data class RegisterErrorMapping(
    val error: RegisterError? = null,
)
