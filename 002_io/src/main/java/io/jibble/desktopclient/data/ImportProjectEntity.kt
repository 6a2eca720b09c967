/*
 * Immutable record of one imported project, where code, description, status, client_id and
 * error_message may be null.
 */
package io.jibble.desktopclient.data

/**
 * As a data class, equals and hashCode compare all ten properties.
 */
data class ImportProjectEntity(
    val id: String,
    val name: String,
    val code: String?,
    val description: String?,
    val status: String?,
    val client_id: String?,
    val error_message: String?,
    val error_code: Long,
    val person_id: String,
    val created_at: Long
)
