/*
 * Holds serialized user info where every field may be missing, and userInfo() copies the three
 * values unchanged into the domain UserInfo.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.UserInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserInfoMapping(
    val name: String? = null,
    val email: String? = null,
    @SerialName("email_verified") val emailVerified: Boolean? = null
) {
    fun userInfo(): UserInfo {
        return UserInfo(
            name = name,
            email = email,
            emailVerified = emailVerified
        )
    }
}
