/*
 * Carries a person id and three independent Boolean flags, serialized together through
 * kotlinx.serialization as one request body.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ResetPersonPinRequestMapping(
    val personId: String,
    val viaSms: Boolean,
    val viaEmail: Boolean,
    val generateNew: Boolean
)
