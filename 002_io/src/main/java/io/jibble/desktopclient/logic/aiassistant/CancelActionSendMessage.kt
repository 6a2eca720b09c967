/*
 * Extension on AIAssistantInteractor whose only step is calling sendMessage.
 */
package io.jibble.desktopclient.logic.aiassistant

@Suppress("unused")
private suspend fun AIAssistantInteractor.cancelActionSendMessage() {
  sendMessage()
}
