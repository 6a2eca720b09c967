/*
 * Serializable request body that records whether an answer was useful, with optional feedback text
 * that defaults to null.
 */
package io.jibble.desktopclient.domain.mapping.ai

import kotlinx.serialization.Serializable

@Serializable
data class UpdateQuestionFeedbackRequest(
    val isAnswerUseful: Boolean,
    val customerFeedback: String? = null
)
