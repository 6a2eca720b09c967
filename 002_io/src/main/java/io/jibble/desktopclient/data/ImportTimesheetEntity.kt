/*
 * Holds one imported timesheet row as plain values: person, project, activity, note, date with
 * duration or in/out times, linked entry ids, and error details.
 */
package io.jibble.desktopclient.data

/**
 * Only id, mode, person_key, person_id, in_posted, error_code and created_at are non-null; being a
 * data class, it compares by value.
 */
data class ImportTimesheetEntity(
    val id: String,
    val mode: String,
    val person_key: String,
    val project_name: String?,
    val note: String?,
    val date: String?,
    val duration_minutes: Long?,
    val in_time: String?,
    val out_time: String?,
    val offset_iso: String?,
    val in_entry_id: String?,
    val out_entry_id: String?,
    val in_posted: Long,
    val error_message: String?,
    val error_code: Long,
    val person_id: String,
    val created_at: Long,
    val activity_name: String?
)
