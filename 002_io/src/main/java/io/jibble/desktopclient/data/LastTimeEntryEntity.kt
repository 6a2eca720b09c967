package io.jibble.desktopclient.data

/**
 * Row of the last time entry, together with its activity and project details.
 */
data class LastTimeEntryEntity(
    val offset: String?,
    val updated_at: String?,
    val status: String?,
    val client_type: String?,
    val group_id: String?,
    val time_entry_id: String,
    val is_offline: Long,
    val organization_id: String?,
    val created_at: String?,
    val belongs_to_date: String?,
    val person_id: String?,
    val time: String?,
    val action: Long,
    val note: String?,
    val activity_id: String?,
    val activity_name: String?,
    val activity_color: String?,
    val project_id: String?,
    val project_name: String?
)
