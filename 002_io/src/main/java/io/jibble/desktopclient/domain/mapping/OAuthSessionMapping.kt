/*
 * Holds a deserialized OAuth token response and turns it into a Session for the given client id,
 * with an absolute expiry time.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Session
import java.util.Locale
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OAuthSessionMapping(

        val access_token: String,
        val expires_in: Long,
        val token_type: String,
        val refresh_token: String,
        val scope: String,
        @SerialName("pending_registration")
        val pendingRegistration: String? = null

) {

    /**
     * Pending registration is true only for the text "true" in any letter case, so null or any
     * other value gives false; for example, an expires_in of 3600 gives now + 3,540,000 ms.
     */
    fun session(clientId: String): Session = Session(
            access_token,
            refresh_token,
            null,
            null,
            pendingRegistration?.lowercase() == "true",
            "prod",
            // absolute expiry in milliseconds, taken one minute before the token's lifetime ends
            expires_in.times(1000).plus(System.currentTimeMillis()).minus(1000 * 60),
            clientId
    )
}
