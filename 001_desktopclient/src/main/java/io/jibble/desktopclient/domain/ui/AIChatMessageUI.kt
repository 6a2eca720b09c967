/*
 * Models the kinds of entries a chat view can show as a sealed hierarchy, so a when over
 * AIChatMessageUI can cover every case without an else branch.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.ai.ConfirmationSeverity

sealed class AIChatMessageUI {
    /**
     * Defaults to null; only the sent, received and status variants override it, so action and
     * progress entries report no text.
     */
    open val text: String? = null

    data class SentMessage(
        val id: String,
        override val text: String,
    ) : AIChatMessageUI()

    data class ReceivedMessage(
        val id: String,
        override val text: String,
        val showContactSupport: Boolean = false,
    ) : AIChatMessageUI()

    data class ActionMessage(
        val id: String,
        val title: String,
        val description: String,
        val actionButtonText: String,
        val cancelButtonText: String,
        val severity: ConfirmationSeverity = ConfirmationSeverity.Info,
    ) : AIChatMessageUI()

    data class StatusMessage(
        val id: String,
        override val text: String,
        val iconVisible: Boolean = true,
        val retryVisible: Boolean = false,
    ) : AIChatMessageUI()

    data class ProgressMessage(
        val id: String,
    ) : AIChatMessageUI()
}
