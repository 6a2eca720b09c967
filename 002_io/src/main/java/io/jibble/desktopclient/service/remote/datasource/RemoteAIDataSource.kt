/*
 * Wraps the remote AI service's HTTP endpoints for conversations and questions, turning JSON
 * responses into domain objects. Each method gets a client from the shared KtorProvider, builds a
 * request whose path is relative and whose host is set from the provider, then checks the status.
 * A 2xx response is read into a mapping type and converted with its own to-method. Any other
 * status throws an Error carrying the response's error message.
 */
package io.jibble.desktopclient.service.remote.datasource

import io.jibble.desktopclient.domain.ai.Conversation
import io.jibble.desktopclient.domain.ai.Question
import io.jibble.desktopclient.domain.mapping.ResponseList
import io.jibble.desktopclient.domain.mapping.ai.ConversationMapping
import io.jibble.desktopclient.domain.mapping.ai.CreateQuestionRequest
import io.jibble.desktopclient.domain.mapping.ai.QuestionMapping
import io.jibble.desktopclient.domain.mapping.ai.UpdateQuestionFeedbackRequest
import io.jibble.desktopclient.extension.errorMessage
import io.jibble.desktopclient.service.api.KtorProvider
import io.ktor.client.call.body
import io.ktor.client.request.parameter
import io.ktor.client.request.request
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.http.ContentType
import io.ktor.http.HttpMethod
import io.ktor.http.contentType
import io.ktor.http.isSuccess

class RemoteAIDataSource(private val ktorProvider: KtorProvider) {
    suspend fun getConversations(
        top: Int,
        skip: Int,
        orderBy: String = "updatedAt desc"
    ): List<Conversation> {
        // A client is fetched on every call rather than stored, so each request uses whatever the
        // provider returns at that time.
        val client = ktorProvider.getApiService()
        val response = client.request {
            url("v1/Conversations")
            url {
                // The host is set after the relative path, so it replaces whatever host the client
                // would otherwise use for this request.
                host = ktorProvider.getHostForBaseUrl("ai.prod.service.example")
            }

            // The backslash stops Kotlin from reading $top as a string template. With top 20 and
            // skip 40 the query carries $top=20 and $skip=40.
            parameter("\$top", top)
            parameter("\$skip", skip)
            parameter("\$orderBy", orderBy)
            method = HttpMethod.Get
        }
        // Error is not an Exception subclass, so callers catching only Exception will not catch
        // this failure.
        if (response.status.isSuccess()) {
            // Only the value list of the wrapper is mapped, and an empty list yields an empty
            // result.
            return response.body<ResponseList<ConversationMapping>>().value.map {
                it.toConversation()
            }
        } else throw Error(response.errorMessage())
    }

    suspend fun getConversation(
        id: String,
        expandQuestions: Boolean
    ): Conversation {
        val client = ktorProvider.getApiService()
        val response = client.request {
            url("v1/Conversations(${id})")
            url {
                host = ktorProvider.getHostForBaseUrl("ai.prod.service.example")
            }
            // When expandQuestions is false, no $expand parameter is sent.
            if (expandQuestions) {
                parameter("\$expand", "questions")
            }
            method = HttpMethod.Get
        }
        if (response.status.isSuccess()) {
            return response.body<ConversationMapping>().toConversation()
        } else throw Error(response.errorMessage())
    }

    suspend fun updateQuestionFeedback(
        questionId: String,
        isAnswerUseful: Boolean,
        customerFeedback: String?
    ) {
        val apiService = ktorProvider.getApiService()
        val response = apiService.request {
            method = HttpMethod.Patch
            url("v1/Questions(${questionId})")
            url {
                host = ktorProvider.getHostForBaseUrl("ai.prod.service.example")
            }
            contentType(ContentType.Application.Json)
            // The JSON content type is set before the body, and customerFeedback goes into the
            // request even when null.
            setBody(
                UpdateQuestionFeedbackRequest(
                    isAnswerUseful = isAnswerUseful,
                    customerFeedback = customerFeedback
                )
            )
        }
        if (response.status.isSuccess()) {
            // On success nothing is read from the response body.
            return
        } else throw Error(response.errorMessage())
    }

    suspend fun createQuestion(text: String, conversationId: String?): Question {
        val apiService = ktorProvider.getApiService()
        val response = apiService.request {
            method = HttpMethod.Post
            url("v1/Questions")
            url {
                host = ktorProvider.getHostForBaseUrl("ai.prod.service.example")
            }
            contentType(ContentType.Application.Json)
            setBody(CreateQuestionRequest(text, conversationId))
        }
        if (response.status.isSuccess()) {
            // The response body is parsed as one QuestionMapping, and the new question is returned
            // as a domain Question.
            return response.body<QuestionMapping>().toQuestion()
        } else throw Error(response.errorMessage())
    }
}
