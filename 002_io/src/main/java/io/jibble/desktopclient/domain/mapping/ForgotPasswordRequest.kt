/*
 * Serializable payload with a single email-or-phone value, encoded under its property name.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ForgotPasswordRequest(
    val emailOrPhoneNumber: String,
)
