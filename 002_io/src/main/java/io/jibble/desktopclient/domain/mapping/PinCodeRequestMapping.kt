/*
 * Serializable holder for an optional PIN code, null when not supplied.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class PinCodeRequestMapping(
    val pinCode: String? = null
)
