/*
 * Holds the auth and refresh tokens with the account, environment and expiry time in system
 * milliseconds.
 */
package io.jibble.desktopclient.domain

data class Session(
    val authToken: String,
    val refreshToken: String,
    var personId: String? = null,
    var organizationId: String? = null,
    var pendingRegistration: Boolean? = null,
    var environment: String?,
    var expiresAtSystemTimeInMillis: Long,
    var clientId: String? = null
)
