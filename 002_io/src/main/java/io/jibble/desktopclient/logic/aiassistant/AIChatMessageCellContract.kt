/*
 * Rendering calls for one chat message cell: one of the first five draws the message by kind,
 * while showCopied, showThumbsUp and showThumbsDown confirm user actions afterwards.
 */
package io.jibble.desktopclient.logic.aiassistant

import androidx.compose.ui.graphics.Color

interface AIChatMessageCellContract {
  fun showSentMessage(text: String)
  fun showReceivedMessage(text: String, showContactSupport: Boolean)
  fun showActionMessage(
    title: String,
    description: String,
    actionButtonText: String,
    cancelButtonText: String,
    actionButtonColor: Color
  )

  fun showStatusMessage(text: String, backgroundColor: Color, iconVisible: Boolean, retryVisible: Boolean)
  fun showProgressMessage()
  fun showCopied()
  fun showThumbsUp()
  fun showThumbsDown()
}
