/*
 * Wraps the remote AI data source so each request also reports connection state to
 * RepositoryProvider: success calls detectedConnection, while a JibbleError.ConnectionError calls
 * detectedConnectionError and is rethrown. Other exceptions pass through with neither call. Live
 * AI events come from the socket service instead.
 */
package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question
import io.jibble.desktopclient.service.remote.datasource.RemoteAIDataSource
import io.jibble.desktopclient.service.socket.SocketService
import io.jibble.desktopclient.service.socket.eventdelegates.AIEventDelegate
import io.jibble.desktopclient.utils.error.JibbleError

class AIRepository(
  private val remoteAIDataSource: RemoteAIDataSource,
  private val socketService: SocketService,
) : RepositoryProvider() {
  /**
   * Only a pass-through to the socket; no connection state is reported here.
   */
  fun subscribeAIEvents(
    delegate: AIEventDelegate,
  ) =
    socketService.subscribeAIEvents(delegate)

  suspend fun getConversations(
    top: Int,
    skip: Int,
  ): List<Conversation> =
    try {
      // also runs detectedConnection only after the call returns and then yields the unchanged
      // list, so a failing call never marks the connection as up.
      remoteAIDataSource.getConversations(top, skip).also {
        detectedConnection()
      }
    } catch (connectionError: JibbleError.ConnectionError) {
      detectedConnectionError()
      throw connectionError
    }

  suspend fun getConversation(
    id: String,
    expandQuestions: Boolean,
  ): Conversation =
    try {
      remoteAIDataSource.getConversation(id, expandQuestions).also {
        detectedConnection()
      }
    } catch (connectionError: JibbleError.ConnectionError) {
      detectedConnectionError()
      throw connectionError
    }

  /**
   * The defaults send positive feedback with no text, e.g. updateQuestionFeedback(id) sends true
   * and null.
   */
  suspend fun updateQuestionFeedback(
    questionId: String,
    isAnswerUseful: Boolean = true,
    customerFeedback: String? = null,
  ) {
    try {
      remoteAIDataSource.updateQuestionFeedback(questionId, isAnswerUseful, customerFeedback).also {
        detectedConnection()
      }
    } catch (connectionError: JibbleError.ConnectionError) {
      detectedConnectionError()
      throw connectionError
    }
  }

  suspend fun createQuestion(
    text: String,
    conversationId: String?,
  ): Question =
    try {
      remoteAIDataSource.createQuestion(text, conversationId).also {
        detectedConnection()
      }
    } catch (connectionError: JibbleError.ConnectionError) {
      detectedConnectionError()
      throw connectionError
    }
}
