/*
 * Mutable holder for a user's name, email and verification flag, each nullable.
 */
package io.jibble.desktopclient.domain

data class UserInfo(
    var name: String?,
    var email: String?,
    var emailVerified: Boolean?,
)
