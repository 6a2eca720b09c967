package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class NfcTokenRequestMapping(
    val nfcToken: String?,
) {
    /**
     * Tokens are comma-joined, so ["a", "b"] is sent as "a,b".
     */
    companion object {
        // An empty token list is sent as null
        fun from(tokens: List<String>): NfcTokenRequestMapping =
            NfcTokenRequestMapping(tokens.joinToString(",").ifEmpty { null })
    }
}
