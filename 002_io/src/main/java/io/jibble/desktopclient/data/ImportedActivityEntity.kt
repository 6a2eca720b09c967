/*
 * One importedActivityEntity row; code is the only nullable field.
 */
package io.jibble.desktopclient.data

data class ImportedActivityEntity(
    val id: String,
    val name: String,
    val code: String?,
    val owner_person_id: String,
    val created_at: Long,
)
