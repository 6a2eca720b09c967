/*
 * Holds one imported person record as an immutable value, with nullable contact, role, group and
 * error fields.
 */
package io.jibble.desktopclient.data

/**
 * As a data class, equality, hashing and copy() all use these constructor properties.
 */
data class ImportPersonEntity(
    val id: String,
    val full_name: String,
    val email: String?,
    val invite: Long,
    val error_message: String?,
    val error_code: Long,
    val person_id: String,
    val created_at: Long,
    val phone_number: String?,
    val role: String?,
    val code: String?,
    val group_id: String?,
    val existing_person_id: String?,
    val archive: Long
)
