/*
 * Holds an organization's settings as a serializable domain model and converts it to and from
 * OrganizationEntity for local storage. mapToOrganizationEntity flattens the lists, time spans and
 * policies into strings or numbers, and mapToOrganization rebuilds them. The two mappers are meant
 * to be used as a pair, so the encodings on both sides must match.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.OrganizationEntity
import io.jibble.desktopclient.data.toBoolean
import io.jibble.desktopclient.data.toJson
import io.jibble.desktopclient.data.toLong
import io.jibble.desktopclient.data.toPolicies
import io.jibble.desktopclient.data.toTimeSpan
import io.jibble.desktopclient.extension.nameInitials
import kotlinx.serialization.Serializable

@Serializable
data class Organization(
  val id: String,
  var name: String,
  val phoneNumber: String? = null,
  var deviceArray: List<OrganizationDevice>? = null,
  var trialStarted: Boolean = false,
  var timeTrackingRulesPreset: String? = null,
  var reminderClockIn: TimeSpan? = null,
  var reminderClockOut: TimeSpan? = null,
  var clockInBeforeStart: TimeSpan? = null,
  var clockInAfterStart: TimeSpan? = null,
  var clockOutBeforeEnd: TimeSpan? = null,
  var firstDayOfWeek: String = DaySchedule.DAY_LIST[0],
  var timeFormat: String? = null,
  var timeZone: String? = null,
  var policies: Policies? = null,
  val createdAt: String? = null,
) {
  fun getInitials() = this.name.nameInitials()

  /**
   * False when deviceArray is null. True as soon as any device has the identifier "Kiosk".
   */
  val kioskEnabled
    get() = deviceArray?.firstOrNull { it.apiIdentifier == "Kiosk" } != null

  /**
   * Compares against the constant defined on Person, so both types read timeFormat the same way.
   */
  fun is12HourFormat(): Boolean {
    return timeFormat == Person.TIME_FORMAT_12_HOURS
  }

  /**
   * Device identifiers are stored as one comma-joined string, for example ["Kiosk","Web"] becomes
   * "Kiosk,Web". A null phoneNumber is stored as an empty string. trialStarted is stored as a
   * Long.
   */
  fun mapToOrganizationEntity(personId: String): OrganizationEntity {
    return OrganizationEntity(
      id = id,
      person_id = personId,
      name = name,
      phone_number = phoneNumber.orEmpty(),
      device_array = deviceArray?.joinToString(",") { it.apiIdentifier },
      trial_started = trialStarted.toLong(),
      time_tracking_rules_preset = timeTrackingRulesPreset,
      reminder_clock_in = reminderClockIn?.toIsoFormat(),
      reminder_clock_out = reminderClockOut?.toIsoFormat(),
      clock_in_before_start = clockInBeforeStart?.toIsoFormat(),
      clock_in_after_start = clockInAfterStart?.toIsoFormat(),
      clock_out_before_end = clockOutBeforeEnd?.toIsoFormat(),
      first_day_of_week = firstDayOfWeek,
      policies = policies?.toJson(),
      time_format = timeFormat,
      time_zone = timeZone,
      created_at = createdAt,
    )
  }

  companion object {
    /**
     * Declared as an extension inside the companion, so callers outside this class must have the
     * companion in scope, for example by importing it, to call it on an OrganizationEntity.
     */
    fun OrganizationEntity.mapToOrganization(): Organization {
      // Splitting on commas reverses the join in mapToOrganizationEntity. A null first_day_of_week
      // falls back to the same default the constructor uses.
      return Organization(
        id = this.id,
        name = this.name,
        phoneNumber = this.phone_number,
        deviceArray = this.device_array?.split(",")?.map { OrganizationDevice(apiIdentifier = it) },
        trialStarted = this.trial_started.toBoolean(),
        timeTrackingRulesPreset = this.time_tracking_rules_preset,
        reminderClockIn = this.reminder_clock_in.toTimeSpan(),
        reminderClockOut = this.reminder_clock_out.toTimeSpan(),
        clockInBeforeStart = this.clock_in_before_start.toTimeSpan(),
        clockInAfterStart = this.clock_in_after_start.toTimeSpan(),
        clockOutBeforeEnd = this.clock_out_before_end.toTimeSpan(),
        firstDayOfWeek = this.first_day_of_week ?: DaySchedule.DAY_LIST[0],
        timeFormat = this.time_format,
        timeZone = this.time_zone,
        policies = this.policies?.toPolicies(),
        createdAt = this.created_at,
      )
    }
  }
}
