/*
 * Holds a conversation in serializable form and converts it to the domain Conversation, mapping
 * each nested question through toQuestion.
 */
package io.jibble.desktopclient.domain.mapping.ai

import io.jibble.desktopclient.domain.ai.Conversation
import kotlinx.serialization.Serializable

@Serializable
internal data class ConversationMapping(
    val id: String,
    val title: String? = null,
    val personId: String,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val questions: List<QuestionMapping>? = null,
) {
    /**
     * A missing questions list stays null instead of becoming empty.
     */
    fun toConversation(): Conversation =
        Conversation(
            id = id,
            title = title,
            personId = personId,
            createdAt = createdAt,
            updatedAt = updatedAt,
            questions = questions?.map { it.toQuestion() },
        )
}
