/*
 * Carries login credentials, serialized with these snake_case property names as JSON keys.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class UserLoginMapping(
    val client_id : String,
    val grant_type : String,
    val username : String,
    val password : String
)
