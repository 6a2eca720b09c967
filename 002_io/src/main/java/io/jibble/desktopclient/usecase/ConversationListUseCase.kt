package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.repository.AIRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Manages conversation list loading, pagination, and state.
 */
class ConversationListUseCase(
    private val aiRepository: AIRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    private var conversations = mutableListOf<Conversation>()
    private var canLoadMoreConversations = false
    private var isLoadingMore = false

    /**
     * Load initial conversations list.
     * @return List of conversations
     */
    suspend fun loadConversations(): List<Conversation> {
        val result = withContext(ioDispatcher) {
            aiRepository.getConversations(CONVERSATION_LIMIT, 0)
        }
        // This replaces the whole list, so pages loaded earlier are dropped and paging restarts
        // from offset 0.
        conversations = result.toMutableList()
        // A full page means more may exist. With exactly 20 conversations in total this stays
        // true, and the next load returns 0 items and sets it false.
        canLoadMoreConversations = result.size >= CONVERSATION_LIMIT
        return conversations
    }

    /**
     * Load more conversations for pagination.
     * @return Updated list of conversations or null if cannot load more
     */
    suspend fun loadMoreConversations(): List<Conversation>? {
        // Returns null while a load is already running or after a short page, so overlapping calls
        // cannot fetch the same offset twice.
        if (isLoadingMore || !canLoadMoreConversations) return null
        isLoadingMore = true

        try {
            val newConversations = withContext(ioDispatcher) {
                // The offset is the number of items already held. After two full pages it is 40.
                aiRepository.getConversations(CONVERSATION_LIMIT, conversations.size)
            }
            conversations.addAll(newConversations)
            canLoadMoreConversations = newConversations.size >= CONVERSATION_LIMIT
            return conversations
        } finally {
            // Reset in finally, so a failed fetch does not leave loading blocked and can be
            // retried.
            isLoadingMore = false
        }
    }

    /**
     * Get current conversations list.
     */
    fun getConversations(): List<Conversation> = conversations

    /**
     * Update a conversation's title in the list.
     * @param conversation The updated conversation
     * @return Updated list of conversations
     */
    fun updateConversation(conversation: Conversation): List<Conversation> {
        // Only the title is taken from the argument. Every other field of an existing entry is
        // kept.
        conversations = conversations.map {
            if (it.id == conversation.id) it.copy(title = conversation.title) else it
        }.toMutableList()

        // If conversation not found in list, add to top
        if (conversations.none { it.id == conversation.id }) {
            // An unknown id is inserted as given at index 0, which also raises the next page
            // offset by one.
            conversations.add(0, conversation)
        }

        return conversations
    }

    /**
     * Check if more conversations can be loaded.
     */
    fun canLoadMore(): Boolean = canLoadMoreConversations

    companion object {
        private const val CONVERSATION_LIMIT = 20
    }
}
