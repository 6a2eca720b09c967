/*
 * Serializable request body holding one required Boolean flag, unrestrict, which has no default
 * value.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class UpdateOrganizationChatBotRestrictionRequest(
    val unrestrict: Boolean,
)
