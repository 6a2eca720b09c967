/*
 * Serializable payload with a required newsletter-consent flag; name and email default to null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class SocialSignupRequest (
        val agreeOnNewsletters: Boolean,
        val fullName: String? = null,
        val email : String? = null
)
