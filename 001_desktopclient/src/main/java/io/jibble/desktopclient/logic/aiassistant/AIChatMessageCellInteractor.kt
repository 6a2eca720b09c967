/*
 * Backs one cell of the AI assistant chat. loadData picks the view call that matches the message's
 * subtype. Each tap handler reports to the delegate using the message id, and some then show local
 * feedback in the cell. The message is fixed at construction, and the view model must be attached
 * before loadData for anything to render.
 */
package io.jibble.desktopclient.logic.aiassistant

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.ai.ConfirmationSeverity
import io.jibble.desktopclient.domain.ui.AIChatMessageUI

class AIChatMessageCellInteractor(private val message: AIChatMessageUI, private val delegate: AIChatMessageCellDelegate) {

    /**
     * Nullable; every view call below is skipped while it is unset, but delegate calls still
     * happen.
     */
    var viewModel: AIChatMessageCellContract? = null

    fun loadData() {
        when (message) {
            is AIChatMessageUI.SentMessage -> {
                viewModel?.showSentMessage(text = message.text)
            }

            is AIChatMessageUI.ReceivedMessage -> {
                viewModel?.showReceivedMessage(text = message.text, showContactSupport = message.showContactSupport)
            }

            is AIChatMessageUI.ActionMessage -> {
                // Maps confirmation severity to the action button colour. For example, a Warning
                // action gets signal_warning_100 and an Info action gets orange.
                val actionButtonColor = when (message.severity) {
                    ConfirmationSeverity.Error -> R.colors.signal_danger_100
                    ConfirmationSeverity.Warning -> R.colors.signal_warning_100
                    ConfirmationSeverity.Info -> R.colors.orange
                }
                viewModel?.showActionMessage(
                    title = message.title,
                    description = message.description,
                    actionButtonText = message.actionButtonText,
                    cancelButtonText = message.cancelButtonText,
                    actionButtonColor = actionButtonColor
                )
            }

            is AIChatMessageUI.StatusMessage -> {
                viewModel?.showStatusMessage(
                    text = message.text,
                    iconVisible = message.iconVisible,
                    retryVisible = message.retryVisible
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

    fun performAction() {
        // Only action messages can be confirmed, so taps on other kinds are ignored. The confirm
        // button's label is sent to the delegate as actionLabel.
        if (message is AIChatMessageUI.ActionMessage) {
            delegate.confirmAction(messageId = message.id, actionLabel = message.actionButtonText)
        }
    }

    fun cancelAction() {
        // Uses the same guard as performAction, but reports the cancel button's label instead.
        if (message is AIChatMessageUI.ActionMessage) {
            delegate.cancelAction(messageId = message.id, actionLabel = message.cancelButtonText)
        }
    }

    fun retry() {
        delegate.retry(getId(message))
    }

    fun copyMessage() {
        // A message with no text copies nothing and shows no copied feedback.
        val messageText = message.text ?: return
        delegate.copyMessage(messageId = getId(message), message = messageText)
        viewModel?.showCopied()
    }

    fun thumbsUp() {
        // The delegate is told first, and then the view shows the thumbs-up state.
        delegate.thumbsUp(messageId = getId(message))
        viewModel?.showThumbsUp()
    }

    fun thumbsDown() {
        delegate.thumbsDown(messageId = getId(message))
        viewModel?.showThumbsDown()
    }

    /**
     * Reads the id by matching each subtype. Because this when is an expression with no else, a
     * new AIChatMessageUI subtype will fail to compile until a branch is added here.
     */
    private fun getId(message: AIChatMessageUI): String = when (message) {
        is AIChatMessageUI.ActionMessage -> message.id
        is AIChatMessageUI.ReceivedMessage -> message.id
        is AIChatMessageUI.SentMessage -> message.id
        is AIChatMessageUI.StatusMessage -> message.id
        is AIChatMessageUI.ProgressMessage -> message.id
    }
}
