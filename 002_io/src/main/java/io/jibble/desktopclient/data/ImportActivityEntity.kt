/*
 * Immutable row holding activity fields, an error code with an optional message, a person id and a
 * Long creation time.
 */
package io.jibble.desktopclient.data

data class ImportActivityEntity(
    val id: String,
    val name: String,
    val code: String?,
    val description: String?,
    val color: String,
    val error_message: String?,
    val error_code: Long,
    val person_id: String,
    val created_at: Long
)
