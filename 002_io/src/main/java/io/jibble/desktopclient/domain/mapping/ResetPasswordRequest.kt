/*
 * Bundles three strings, an email-or-phone identifier, a password and a code, into one
 * kotlinx-serializable request body.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ResetPasswordRequest(
    val emailOrPhoneNumber: String,
    val password: String,
    val code: String
)
