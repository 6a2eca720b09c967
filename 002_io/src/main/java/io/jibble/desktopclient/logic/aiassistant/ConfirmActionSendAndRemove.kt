/*
 * Confirming an action sends its button text as the chat input, with index set to its length. It
 * then removes that action message and re-presents the list.
 */
package io.jibble.desktopclient.logic.aiassistant

import io.jibble.desktopclient.domain.ui.AIChatMessageUI

@Suppress("unused")
private suspend fun AIAssistantInteractor.confirmActionSendAndRemove(messageId: String, confirmButtonText: String) {
  try {
    updateChatInput(confirmButtonText, confirmButtonText.length)
    sendMessage()
    chatMessages.removeAll { it is AIChatMessageUI.ActionMessage && it.id == messageId }
    presentChatMessages()
  } catch (error: Error) {
    errorBag.addError(error)
    presentErrors()
  }
}
