package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

/**
 * Restriction model.
 *
 * @property id The unique identifier of the restriction
 * @property source The source of the restriction
 * @property restriction Detailed restriction configuration
 */
@Serializable
data class CurrentRestriction(
    val id: String,
    val source: String,
    val restriction: SubscriptionRestriction,
) {
    /**
     * Fixed action and entity names; const so they are compile-time constants usable in
     * annotations and when branches.
     */
    companion object {
        const val ACTION_USE_MCP_TOOLS = "UseMCPTools"
        const val QUESTION_ENTITY_NAME = "Question"
        const val CONVERSATION_ENTITY_NAME = "Conversation"
    }
}
