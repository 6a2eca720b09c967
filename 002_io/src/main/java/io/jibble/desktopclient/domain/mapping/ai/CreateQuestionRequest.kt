/*
 * Serializable request carrying a question's text and an optional conversationId, null when
 * omitted.
 */
package io.jibble.desktopclient.domain.mapping.ai

import kotlinx.serialization.Serializable

@Serializable
internal data class CreateQuestionRequest(
    val text: String,
    val conversationId: String? = null,
)
