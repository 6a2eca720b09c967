/*
 * Holds one imported client row, with its error state and its owning person.
 */
package io.jibble.desktopclient.data

data class ImportClientEntity(
    val id: String,
    val name: String,
    val code: String?,
    val error_message: String?,
    val error_code: Long,
    val person_id: String,
    val created_at: Long,
)
