/*
 * Holds one time-entry upload record. Only time_entry_id, person_id, is_offline, action and
 * error_code are non-null, and the flag and code fields are stored as Long.
 */
package io.jibble.desktopclient.data

data class UploadTimeEntryEntity(
  val offset: String?,
  val meta_data: String?,
  val updated_at: String?,
  val status: String?,
  val client_type: String?,
  val group_id: String?,
  val time_entry_id: String,
  val is_offline: Long,
  val organization_id: String?,
  val created_at: String?,
  val belongs_to_date: String?,
  val person_id: String,
  val time: String?,
  val action: Long,
  val note: String?,
  val error_message: String?,
  val error_code: Long
)
