/*
 * Serializable register challenge, copied field by field into the domain RegisterChallenge.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.RegisterChallenge
import kotlinx.serialization.Serializable

@Serializable
data class RegisterChallengeMapping(
    val type: String = "",
    val nonce: String = "",
    val difficulty: Int = 0
) {
    fun registerChallenge(): RegisterChallenge {
        return RegisterChallenge(type, nonce, difficulty)
    }
}
