/*
 * A question with its answer and QuestionStatus; conversationId, answer, usefulness rating and
 * confirmation metadata may each be null.
 */
package io.jibble.desktopclient.domain.ai

data class Question(
    val id: String,
    val conversationId: String?,
    val text: String,
    val answer: String?,
    val status: QuestionStatus,
    val isAnswerUseful: Boolean?,
    val confirmationDialogMetadata: ConfirmationDialogMetadata?,
    val createdAt: String?,
    val updatedAt: String?,
)
