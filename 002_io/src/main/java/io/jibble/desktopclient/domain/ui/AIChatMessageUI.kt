/*
 * Represents each chat entry as one subtype of a sealed class, so a when over AIChatMessageUI must
 * cover all five kinds.
 */
package io.jibble.desktopclient.domain.ui

import androidx.compose.ui.graphics.Color
import io.jibble.desktopclient.domain.ai.ConfirmationSeverity

/**
 * UI-specific presentation models used by the AI chat interface.
 *
 * These UI models contain Compose-specific primitives (Color, etc.).
 */
sealed class AIChatMessageUI {
    /**
     * Stays null for ActionMessage and ProgressMessage, which don't override it; the other three
     * subtypes always supply non-null text.
     */
    open val text: String? = null

    data class SentMessage(
        val id: String,
        override val text: String,
    ) : AIChatMessageUI()

    data class ReceivedMessage(
        val id: String,
        override val text: String,
        val showContactSupport: Boolean = false
    ) : AIChatMessageUI()

    data class ActionMessage(
        val id: String,
        val title: String,
        val description: String,
        val actionButtonText: String,
        val cancelButtonText: String,
        val severity: ConfirmationSeverity = ConfirmationSeverity.Info
    ) : AIChatMessageUI()

    data class StatusMessage(
        val id: String,
        override val text: String,
        val backgroundColor: Color,
        val iconVisible: Boolean = true,
        val retryVisible: Boolean = false
    ) : AIChatMessageUI()

    /**
     * Carries only an id, so two progress entries with the same id compare equal as data classes.
     */
    data class ProgressMessage(
        val id: String
    ) : AIChatMessageUI()
}
