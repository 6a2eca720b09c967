/*
 * Holds a serialized question record and converts it into the domain Question, turning the status
 * string into a QuestionStatus and converting nested metadata.
 */
package io.jibble.desktopclient.domain.mapping.ai

import io.jibble.desktopclient.domain.ai.Question
import io.jibble.desktopclient.domain.ai.QuestionStatus
import kotlinx.serialization.Serializable

/**
 * Properties with defaults may be missing from serialized input and then read as null; id, text
 * and status must be present.
 */
@Serializable
data class QuestionMapping(
    val id: String,
    val conversationId: String? = null,
    val text: String,
    val answer: String? = null,
    val status: String,
    val isAnswerUseful: Boolean? = null,
    val confirmationDialogMetadata: ConfirmationDialogMetadataMapping? = null,
    val createdAt: String? = null,
    val updatedAt: String? = null,
    val personId: String? = null,
) {
    /**
     * valueOf needs an exact, case-sensitive constant name, so a differently cased status also
     * becomes InProgress; metadata converts only when non-null.
     */
    fun toQuestion(): Question = Question(
        id = id,
        conversationId = conversationId,
        text = text,
        answer = answer,
        // Unknown status values fall back to InProgress
        status = try { QuestionStatus.valueOf(status) } catch (e: Exception) { QuestionStatus.InProgress },
        isAnswerUseful = isAnswerUseful,
        confirmationDialogMetadata = confirmationDialogMetadata?.toConfirmationDialogMetadata(),
        createdAt = createdAt,
        updatedAt = updatedAt,
    )
}
