/*
 * Holds a single Boolean, serialized by kotlinx.serialization as the request's only field.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ResendVerificationCodeRequest(
    val forEmail: Boolean
)
