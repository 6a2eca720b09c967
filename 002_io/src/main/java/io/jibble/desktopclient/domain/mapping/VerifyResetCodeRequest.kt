/*
 * Pairs a phone number with a reset code for serialization.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class VerifyResetCodeRequest(
    val phoneNumber : String,
    val code : String
)
