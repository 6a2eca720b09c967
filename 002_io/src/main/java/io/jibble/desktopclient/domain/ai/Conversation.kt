/*
 * A person's conversation; questions defaults to null, which is distinct from an empty list.
 */
package io.jibble.desktopclient.domain.ai

data class Conversation(
    val id: String,
    val title: String?,
    val personId: String,
    val createdAt: String?,
    val updatedAt: String?,
    val questions: List<Question>? = null,
)
