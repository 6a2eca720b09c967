/*
 * Converts a serialized token response into a Session for a given client id, always marked with
 * the prod environment.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Session
import kotlinx.serialization.Serializable
import kotlin.time.Duration.Companion.seconds

@Serializable
data class SessionMapping(
    val access_token: String,
    val expires_in: Long,
    val token_type: String,
    val refresh_token: String,
    val scope: String,
    var personId: String? = null,
    var organizationId: String? = null,
) {
    /**
     * Expiry is now plus expires_in seconds, less BUFFERED_SKEW_TIME: expires_in 3600 gives now +
     * 3,600,000 − 60,000 ms.
     */
    fun session(clientId: String): Session = Session(
        authToken = access_token,
        refreshToken = refresh_token,
        personId = personId,
        organizationId = organizationId,
        environment = "prod",
        expiresAtSystemTimeInMillis = System.currentTimeMillis() + expires_in.seconds.inWholeMilliseconds - BUFFERED_SKEW_TIME,
        clientId = clientId,
    )
}
