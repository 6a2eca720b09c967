/*
 * Serializable request body that carries a single new title string to send for a conversation.
 */
package io.jibble.desktopclient.domain.mapping.ai

import kotlinx.serialization.Serializable

@Serializable
data class UpdateConversationTitleRequest(val title: String)
