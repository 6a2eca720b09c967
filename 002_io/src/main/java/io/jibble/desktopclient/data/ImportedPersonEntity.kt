package io.jibble.desktopclient.data

/**
 * Imported person row scoped by owner_person_id; only email may be null.
 */
data class ImportedPersonEntity(
    val id: String,
    val email: String?,
    val full_name: String,
    val owner_person_id: String,
    val created_at: Long,
    val archive_pending: Long,
)
