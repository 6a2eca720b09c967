/*
 * Holds one person's profile record as immutable values, with only uuid, name and preferred_name
 * required and every other field allowed to be null.
 */
package io.jibble.desktopclient.data

/**
 * Being a data class, equality, hashCode, toString and copy all use every constructor property, so
 * two records match only when all twenty-three fields match.
 */
data class PersonEntity(
    val country_code: String?,
    val organization: String?,
    val organization_id: String?,
    val department: String?,
    val group: String?,
    val group_name: String?,
    val picture: String?,
    val last_time_entry: String?,
    val pin_code: String?,
    val time_zone: String?,
    val account_verified: Long?,
    val allow_Tracking: Long?,
    val uuid: String,
    val name: String,
    val preferred_name: String,
    val email: String?,
    val phone_code: String?,
    val phone: String?,
    val image_url: String?,
    val job: String?,
    val role: String?,
    val time_format: String?,
    val timesheet_time_zone: String?,
)
