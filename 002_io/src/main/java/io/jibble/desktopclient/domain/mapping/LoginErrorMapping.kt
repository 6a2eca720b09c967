/*
 * Decodes a login error reply in which every field is optional and defaults to null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginErrorMapping(
    val error: String? = null,
    val error_description: String? = null,
    @SerialName("challenge_id")
    val challengeId: String? = null,
) {
    /**
     * Prefers error_description over error and returns null only when both are missing.
     */
    fun message(): String? = error_description ?: error
}
