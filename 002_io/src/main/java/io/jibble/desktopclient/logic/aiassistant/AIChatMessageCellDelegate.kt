/*
 * Receives a cell's user actions, keyed by message id except contactSupport; confirm and cancel
 * pass the button labels.
 */
package io.jibble.desktopclient.logic.aiassistant

interface AIChatMessageCellDelegate {
  fun contactSupport()
  fun confirmAction(messageId: String, confirmButtonText: String)
  fun cancelAction(messageId: String, cancelButtonText: String)
  fun retry(messageId: String)
  fun copyMessage(messageId: String, text: String)
  fun thumbsUp(messageId: String)
  fun thumbsDown(messageId: String)
}
