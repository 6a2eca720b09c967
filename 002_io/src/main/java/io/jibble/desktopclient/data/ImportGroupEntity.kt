/*
 * Holds one import group row with its error fields, owner and creation time.
 */
package io.jibble.desktopclient.data

data class ImportGroupEntity (
  val id: String,
  val name: String,
  val error_message: String?,
  val error_code: Long,
  val person_id: String,
  val created_at: Long
)
