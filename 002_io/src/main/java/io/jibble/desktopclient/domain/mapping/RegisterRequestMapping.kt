/*
 * Serializable registration payload: all four fields lack defaults, so decoding needs each
 * present.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
internal data class RegisterRequestMapping(
    val fullName: String,
    val emailOrPhoneNumber: String,
    val password: String,
    val agreeOnNewsletters: Boolean,
)
