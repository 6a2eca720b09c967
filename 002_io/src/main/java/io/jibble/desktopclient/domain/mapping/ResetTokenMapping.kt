/*
 * Serializable record holding one reset code string as its only field.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class ResetTokenMapping(
    val resetCode: String,
)
