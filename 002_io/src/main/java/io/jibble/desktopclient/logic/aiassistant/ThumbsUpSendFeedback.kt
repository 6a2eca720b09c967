/*
 * Records positive feedback for the given message id through aiRepository.
 */
package io.jibble.desktopclient.logic.aiassistant

@Suppress("unused")
private suspend fun AIAssistantInteractor.thumbsUpSendFeedback(messageId: String) {
  aiRepository.updateQuestionFeedback(messageId, true)
}
