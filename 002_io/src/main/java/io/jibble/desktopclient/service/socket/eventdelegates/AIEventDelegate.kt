/*
 * Callback contract: an implementer receives each updated Question or Conversation through its own
 * method.
 */
package io.jibble.desktopclient.service.socket.eventdelegates

import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question

interface AIEventDelegate {
    fun questionUpdated(question: Question)
    fun conversationUpdated(conversation: Conversation)
}
