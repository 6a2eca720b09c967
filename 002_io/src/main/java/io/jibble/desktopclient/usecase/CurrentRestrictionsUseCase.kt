/*
 * Answers restriction questions for the desktop client from a cached list of current restrictions,
 * which the repository loads on the IO dispatcher. Both query methods read the list through
 * getRestrictions, which refills it under a mutex whenever it is empty. updateChatBotRestriction
 * writes through the repository and then clears the cache, so the next query fetches again. When a
 * query throws an Error, it returns true.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.CurrentRestriction
import io.jibble.desktopclient.repository.CurrentRestrictionsRepository
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class CurrentRestrictionsUseCase(
    private val currentRestrictionsRepository: CurrentRestrictionsRepository,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) {

    /**
     * An empty list doubles as "not loaded", so an empty answer from the repository is fetched
     * again on every query.
     */
    private var restrictions = listOf<CurrentRestriction>()
    private val mutex = Mutex()

    suspend fun isMCPDataAccessRestricted(): Boolean {
        val error = try {
            val restrictions = getRestrictions()
            val mcpDataRestriction =
                restrictions.firstOrNull { restriction ->
                    restriction.restriction.type == "#Jibble.Auth.Client.ActionRestriction" &&
                            restriction.restriction.actionName == "UseMCPTools"
                }
            // With no matching action restriction, MCP tool use counts as unrestricted; otherwise
            // the entry's restricted flag decides.
            if (mcpDataRestriction == null)
                return false
            return mcpDataRestriction.restriction.description.restricted
        } catch (error: Error) {
            error
        }
        return true
    }

    suspend fun isChatBotAllowed(): Boolean {
        val error = try {
            val currentRestrictions = getRestrictions()
            val isQuestionRestricted = currentRestrictions.firstOrNull { restriction ->
                restriction.restriction.type == "#Jibble.Auth.Client.EntityRestriction" && restriction.restriction.entityName == "Question"
            }?.restriction?.description?.restricted ?: false
            val isConversationRestricted = currentRestrictions.firstOrNull { restriction ->
                restriction.restriction.type == "#Jibble.Auth.Client.EntityRestriction" && restriction.restriction.entityName == "Conversation"
            }?.restriction?.description?.restricted ?: false
            // A missing entry counts as unrestricted; for example, Question restricted=false and
            // Conversation restricted=true gives false.
            return !isQuestionRestricted && !isConversationRestricted
        } catch (error: Error) {
            error
        }
        return true
    }

    suspend fun updateChatBotRestriction(restricted: Boolean) {
        withContext(ioDispatcher) {
            currentRestrictionsRepository.updateChatBotRestriction(restricted)
        }
        // Clearing the cache after the write makes the next query fetch the updated list.
        invalidateCache()
    }

    private suspend fun invalidateCache() {
        mutex.withLock {
            restrictions = listOf<CurrentRestriction>()
        }
    }

    private suspend fun getRestrictions(): List<CurrentRestriction> {
        // The lock covers both the check and the fetch, so concurrent callers wait for one load
        // instead of each fetching.
        return mutex.withLock {
            if (restrictions.isEmpty())
                withContext(ioDispatcher) {
                    restrictions = currentRestrictionsRepository.getCurrentRestrictions()
                }
            restrictions
        }
    }
}
