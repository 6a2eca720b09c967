/*
 * Drives one chat message cell. loadData picks the show call matching the message's subtype and
 * passes its fields to the attached view model. Each action method forwards to the delegate,
 * adding the message id where the delegate takes one. Set viewModel before loadData, because every
 * view call is skipped while it is null, though delegate calls still happen.
 */
package io.jibble.desktopclient.logic.aiassistant

import io.jibble.desktopclient.domain.ai.ConfirmationSeverity
import io.jibble.desktopclient.domain.ui.AIChatMessageUI
import io.jibble.desktopclient.utils.Colors

class AIChatMessageCellInteractor(
  private val message: AIChatMessageUI,
  private val delegate: AIChatMessageCellDelegate
) {

  var viewModel: AIChatMessageCellContract? = null

  fun loadData() {
    when (message) {
      is AIChatMessageUI.SentMessage -> {
        viewModel?.showSentMessage(message.text)
      }

      is AIChatMessageUI.ReceivedMessage -> {
        viewModel?.showReceivedMessage(message.text, message.showContactSupport)
      }

      is AIChatMessageUI.ActionMessage -> {
        // Maps severity to the action button color. For example, Warning gives
        // Colors.SIGNAL_WARNING_100 and Info gives Colors.ORANGE.
        val color = when (message.severity) {
          ConfirmationSeverity.Error -> Colors.SIGNAL_DANGER_100
          ConfirmationSeverity.Warning -> Colors.SIGNAL_WARNING_100
          ConfirmationSeverity.Info -> Colors.ORANGE
        }
        viewModel?.showActionMessage(
          message.title,
          message.description,
          message.actionButtonText,
          message.cancelButtonText,
          color
        )
      }

      is AIChatMessageUI.StatusMessage -> {
        viewModel?.showStatusMessage(
          message.text,
          message.backgroundColor,
          message.iconVisible,
          message.retryVisible
        )
      }

      is AIChatMessageUI.ProgressMessage -> {
        viewModel?.showProgressMessage()
      }
    }
  }

  fun contactSupport() {
    delegate.contactSupport()
  }

  /**
   * Only action messages can be confirmed, and any other subtype does nothing.
   */
  fun performAction() {
    when (message) {
      is AIChatMessageUI.ActionMessage -> {
        delegate.confirmAction(message.id, message.actionButtonText)
      }

      else -> {}
    }
  }

  fun cancelAction() {
    when (message) {
      is AIChatMessageUI.ActionMessage -> {
        delegate.cancelAction(message.id, message.cancelButtonText)
      }

      else -> {}
    }
  }

  fun retry() {
    delegate.retry(message.id)
  }

  fun copyMessage() {
    val text = message.text
    // A message with no text reaches neither the delegate nor the view.
    if (text == null) return
    delegate.copyMessage(message.id, text)
    viewModel?.showCopied()
  }

  fun thumbsUp() {
    // The delegate is told first and the cell then shows the vote, so a throwing delegate skips
    // showThumbsUp.
    delegate.thumbsUp(message.id)
    viewModel?.showThumbsUp()
  }

  fun thumbsDown() {
    delegate.thumbsDown(message.id)
    viewModel?.showThumbsDown()
  }

  // Each message subtype carries its own id; this resolves it for any message.
  private val AIChatMessageUI.id: String
    get() = when (this) {
      is AIChatMessageUI.SentMessage -> id
      is AIChatMessageUI.ReceivedMessage -> id
      is AIChatMessageUI.ActionMessage -> id
      is AIChatMessageUI.StatusMessage -> id
      is AIChatMessageUI.ProgressMessage -> id
    }
}
