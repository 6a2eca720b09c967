/*
 * Holds one record of policy settings tied to a person identifier, as immutable values with no
 * logic of its own, so it only carries data between the code that builds it and the code that
 * reads it.
 */
package io.jibble.desktopclient.data

/**
 * Two instances compare equal only when every field matches, and copy() is the way to get a
 * changed record because all fields are read-only vals; only the fields typed with ? may be null.
 */
data class PoliciesEntity(
    val person_id: String,
    val allowed_devices: String,
    val is_server_time: Long,
    val location_required: Long,
    val selfie_required: Long,
    val activity_required: Long,
    val project_required: Long,
    val un_usual_behaviour_reaction: String,
    val is_update_or_delete_time_entry_allowed: Long,
    val verification_method: String,
    val geofence_required: Long,
    val offline_mode_enabled: Long,
    val edit_timesheet_enabled: Long,
    val clock_in_before_start: Long?,
    val clock_in_after_start: Long?,
    val clock_out_before_end: Long?,
    val clock_out_after_end: Long?,
    val clock_in_before_and_after_start_time: Long?,
    val clock_out_before_and_after_end_time: Long?,
    val before_auto_clock_out: Long?,
    val location_leave_auto_clock_out: Long?,
    val auto_clock_out_delay: String?,
    val auto_clock_out_enabled: Long,
    val is_location_activity_tracked: Long,
    val device_lock_enabled: Long,
    val auto_clock_out_at_time: String?,
    val screenshots_required: Long,
    val screenshot_resolution: String?,
    val is_manual_location_allowed: Long,
    val screenshot_interval_in_seconds: Long?
)
