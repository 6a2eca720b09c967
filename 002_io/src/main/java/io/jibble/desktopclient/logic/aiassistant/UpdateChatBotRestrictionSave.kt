/*
 * Passes the restricted flag straight to the current restrictions use case.
 */
package io.jibble.desktopclient.logic.aiassistant

@Suppress("unused")
private suspend fun AIAssistantInteractor.updateChatBotRestrictionSave(restricted: Boolean) {
  currentRestrictionsUseCase.updateChatBotRestriction(restricted)
}
