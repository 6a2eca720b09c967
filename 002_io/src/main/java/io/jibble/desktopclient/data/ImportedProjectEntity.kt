/*
 * Holds one imported project row, whose code may be null.
 */
package io.jibble.desktopclient.data

data class ImportedProjectEntity(
  val id: String,
  val name: String,
  val code: String?,
  val owner_person_id: String,
  val created_at: Long,
)
