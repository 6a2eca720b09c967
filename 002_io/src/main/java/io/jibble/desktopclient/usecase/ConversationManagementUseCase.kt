package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question
import io.jibble.desktopclient.repository.AIRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Handles conversation loading and current conversation state management.
 */
class ConversationManagementUseCase(
    private val aiRepository: AIRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * Keyed by question id, so a repeated id replaces the earlier question.
     */
    private val pendingQuestions = mutableMapOf<String, Question>()

    /**
     * Load a specific conversation with its messages.
     * @param conversationId The conversation to load
     */
    suspend fun loadConversationMessages(conversationId: String): Conversation {
        return withContext(ioDispatcher) {
            aiRepository.getConversation(conversationId, true)
        }
    }

    /**
     * Record a sent question for tracking.
     * @param question The question that was sent
     */
    fun recordSentQuestion(question: Question) {
        pendingQuestions[question.id] = question
        // Only the first recorded question sets the context. Later ones never change an existing
        // id, and a question with a null conversationId leaves it null.
        if (currentConversationId == null) {
            currentConversationId = question.conversationId
        }
    }

    /**
     * Set the current conversation context.
     * @param conversationId The conversation ID
     */
    fun setCurrentConversation(conversationId: String) {
        currentConversationId = conversationId
        // Switching conversations drops pending questions, so updates for them are no longer
        // matched once an id is set.
        pendingQuestions.clear()
    }

    /**
     * Clear the current conversation.
     */
    fun clearCurrentConversation() {
        currentConversationId = null
        pendingQuestions.clear()
    }

    /**
     * Check if a question belongs to the current conversation or pending list.
     * @param question The question to check
     * @return true if the question should be handled
     */
    fun shouldHandleQuestionUpdate(question: Question): Boolean {
        val questionConversationId = question.conversationId
        return when (currentConversationId) {
            // With no current conversation, only questions recorded here are handled. With one
            // set, questions with a null conversationId are also accepted.
            null -> pendingQuestions.containsKey(question.id)
            else -> questionConversationId == null || questionConversationId == currentConversationId
        }
    }

    /**
     * Get the current conversation ID.
     */
    fun getCurrentConversationId(): String? = currentConversationId

    private var currentConversationId: String? = null
}
