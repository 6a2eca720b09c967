/*
 * Carries one organization's settings as plain values with no behaviour of its own. id, person_id,
 * name, phone_number and trial_started are required, and every other field may be null.
 */
package io.jibble.desktopclient.data

data class OrganizationEntity (
	val id : String ,
	val person_id : String ,
	val name : String ,
	val phone_number : String ,
	val device_array : String? ,
	val trial_started : Long ,
	val time_tracking_rules_preset : String? ,
	val reminder_clock_in : String? ,
	val reminder_clock_out : String? ,
	val clock_in_before_start : String? ,
	val clock_in_after_start : String? ,
	val clock_out_before_end : String? ,
	val first_day_of_week : String? ,
	val policies : String? ,
	val time_format : String? ,
	val time_zone : String? ,
	val created_at : String?
)
