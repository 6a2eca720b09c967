/*
 * Converts organization settings between a flat serialized form and the domain Organization and
 * Policies objects. OrganizationMapping holds each setting under a key made of a settings group
 * and a setting name, and almost every field is nullable, so absent settings become null.
 * organization() turns a mapping into an Organization, filling defaults and parsing duration
 * strings into TimeSpan, and it calls policies() to attach the rule set. The companion builds a
 * mapping in the other direction from an Organization, writing durations back with toIsoFormat,
 * but it fills only part of the fields.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.DaySchedule
import io.jibble.desktopclient.domain.Organization
import io.jibble.desktopclient.domain.OrganizationDevice
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.UUID

@Serializable
data class OrganizationMapping(
    val id: String,
    val name: String?,
    val createdAt: String? = null,
    @SerialName("IOnboardingSettings/Objectives")
    val objectiveArray: List<String>? = null,
    @SerialName("IGeneralTimeSettings/Preset")
    val preset: String? = null,
    @SerialName("ITimeTrackingSettings/AllowedDevices")
    val allowedDevicesArray: List<String>? = null,
    @SerialName("ITimeTrackingSettings/DoUseServerTime")
    val doUseServerTime: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsSelfieRequired")
    val isSelfieRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsLocationRequired")
    val isLocationRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsActivityRequired")
    val isActivityRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsProjectRequired")
    val isProjectRequired: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsAreaRestrictionEnabled")
    val isAreaRestrictionEnabled: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsEditTimeEntriesAllowed")
    val isUpdateOrDeleteTimeEntryAllowed: Boolean? = null,
    @SerialName("ITimeTrackingSettings/UnusualBehaviourReaction")
    val unusualBehaviourReaction: String? = null,
    @SerialName("ICultureSettings/TimeZone")
    val timezone: String? = null,
    @SerialName("IFormatSettings/TimeFormat")
    val timeFormat: String? = null,
    @SerialName("ITimeTrackingSettings/VerificationMethod")
    val verificationMethod: String? = null,
    @SerialName("ITimeTrackingSettings/DeviceLockEnabled")
    val deviceLockEnabled: Boolean? = null,
    @SerialName("IOrganizationProfileSettings/PhoneNumber")
    val phoneNumber: String? = null,
    @SerialName("IOnboardingSettings/Industry")
    val industry: String? = null,
    @SerialName("IOnboardingSettings/CompanySize")
    val size: String? = null,
    @SerialName("IOnboardingSettings/IndustryName")
    val industryName: String? = null,
    @SerialName("IScheduleSettings/ClockInBeforeStart")
    val clockInBeforeStart: String? = null,
    @SerialName("IScheduleSettings/ClockInAfterStart")
    val clockInAfterStart: String? = null,
    @SerialName("IScheduleSettings/ClockOutBeforeEnd")
    val clockOutBeforeEnd: String? = null,
    @SerialName("IScheduleSettings/ClockOutAfterEnd")
    val clockOutAfterEnd: String? = null,
    @SerialName("IReminderSettings/ClockInBeforeAndAfterStartTime")
    val clockInBeforeAndAfterStartTime: String? = null,
    @SerialName("IReminderSettings/ClockOutBeforeAndAfterEndTime")
    val clockOutBeforeAndAfterEndTime: String? = null,
    @SerialName("IReminderSettings/BeforeAutoClockOut")
    val beforeAutoClockOut: String? = null,
    @SerialName("IReminderSettings/LocationLeaveAutoClockOut")
    val locationLeaveAutoClockOut: String? = null,
    @SerialName("IOnboardingProgress/OrganizationProfile")
    val organizationProfile: Boolean? = false,
    @SerialName("IOnboardingProgress/Locations")
    val locations: Boolean? = null,
    @SerialName("IOnboardingProgress/Activities")
    val activities: Boolean? = null,
    @SerialName("IOnboardingProgress/TimeTrackingRules")
    val timeTrackingRules: Boolean? = null,
    @SerialName("IOnboardingProgress/People")
    val people: Boolean? = null,
    @SerialName("IOnboardingProgress/WorkSchedule")
    val workSchedule: Boolean? = null,
    @SerialName("IOnboardingProgress/Kiosk")
    val kiosk: Boolean? = null,
    @SerialName("IOnboardingProgress/Completed")
    val completed: Boolean? = null,
    @SerialName("IOnboardingProgress/Demo")
    val demoOnboarded: Boolean? = null,
    @SerialName("IOnboardingProgress/WelcomePresented")
    val welcomePresented: Boolean? = null,
    @SerialName("IOnboardingProgress/Skipped")
    val skipped: Boolean? = false,
    @SerialName("ISubscriptionSettings/TrialStarted")
    val trialStarted: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsOfflineAllowed")
    val isOfflineAllowed: Boolean? = null,
    @SerialName("ITimeTrackingSettings/ForbidSettingAutoClockOut")
    val automaticClockOutForbidden: Boolean? = null,
    @SerialName("ITimeTrackingSettings/AutomaticOutDelay")
    val automaticOutDelayHours: String? = null,
    @SerialName("ITimeTrackingSettings/AutomaticOutAtTime")
    val automaticOutAtTime: String? = null,
    @SerialName("IOrganizationProfileSettings/FirstDayOfWeek")
    val firstDayOfWeek: String? = null,
    @SerialName("ITimeTrackingSettings/TrackLocationActivity")
    val isLocationActivityTracked: Boolean? = null,
    @SerialName("ITimeTrackingSettings/IsManualLocationAllowed")
    val isManualLocationAllowed: Boolean? = null,
) {

    // Builds the domain Organization and replaces missing values: a null name becomes an empty
    // string, a null trialStarted becomes false, and a null firstDayOfWeek becomes the first entry
    // of DaySchedule.DAY_LIST. Each duration string is parsed into a TimeSpan only when it is
    // present, so a missing setting stays null rather than zero. policies() parses the same
    // clock-in and clock-out strings again and reduces them to minutes.
    fun organization(): Organization {
        val org = Organization(
            id,
            name ?: "",
            phoneNumber,
            allowedDevicesArray?.map { OrganizationDevice(it) },
            trialStarted ?: false,
            timeTrackingRulesPreset = preset,
            reminderClockIn = clockInBeforeAndAfterStartTime?.let { TimeSpan(it) },
            reminderClockOut = clockOutBeforeAndAfterEndTime?.let { TimeSpan(it) },
            clockInBeforeStart = clockInBeforeStart?.let { TimeSpan(it) },
            clockInAfterStart = clockInAfterStart?.let { TimeSpan(it) },
            clockOutBeforeEnd = clockOutBeforeEnd?.let { TimeSpan(it) },
            firstDayOfWeek = firstDayOfWeek ?: DaySchedule.DAY_LIST[0],
            timeFormat = timeFormat,
            createdAt = createdAt
        ).apply {
            // Inside apply the implicit receiver is the new Organization, so the qualified this
            // reads the mapping's own timezone and policies() rather than members of Organization.
            // Time zone and policies are assigned after construction instead of being passed to
            // the constructor.
            timeZone = this@OrganizationMapping.timezone
            this.policies = this@OrganizationMapping.policies()
        }
        return org
    }

    // Collapses the settings into a Policies. A missing flag means false, except
    // isLocationActivityTracked, which defaults to true. A missing unusualBehaviourReaction
    // becomes "Block", and a missing verificationMethod becomes "None". Window and reminder
    // durations are passed as TimeSpan.totalMinutes, or as null when absent. automaticOutDelay
    // stays a TimeSpan, and automaticOutAtTime is wrapped in a DateTime. Auto clock-out is stored
    // as a prohibition and inverted here: a null or false automaticClockOutForbidden gives
    // automaticClockOutEnabled true, and true gives false.
    fun policies(): Policies =
        Policies(
            allowedDevicesArray ?: emptyList(),
            doUseServerTime ?: false,
            isLocationRequired ?: false,
            isSelfieRequired ?: false,
            isActivityRequired ?: false,
            isProjectRequired ?: false,
            unusualBehaviourReaction ?: "Block",
            isUpdateOrDeleteTimeEntryAllowed ?: false,
            verificationMethod ?: "None",
            isAreaRestrictionEnabled ?: false,
            isOfflineAllowed ?: false,
            isUpdateOrDeleteTimeEntryAllowed ?: false,
            deviceLockEnabled ?: false,
            clockInBeforeStart?.let { TimeSpan(it).totalMinutes },
            clockInAfterStart?.let { TimeSpan(it).totalMinutes },
            clockOutBeforeEnd?.let { TimeSpan(it).totalMinutes },
            clockOutAfterEnd?.let { TimeSpan(it).totalMinutes },
            clockInBeforeAndAfterStartTime?.let { TimeSpan(it).totalMinutes },
            clockOutBeforeAndAfterEndTime?.let { TimeSpan(it).totalMinutes },
            beforeAutoClockOut?.let { TimeSpan(it).totalMinutes },
            locationLeaveAutoClockOut?.let { TimeSpan(it).totalMinutes },
            automaticOutDelay = automaticOutDelayHours?.let { TimeSpan(it) },
            automaticOutAtTime = automaticOutAtTime?.let { DateTime(it, 0) },
            automaticClockOutEnabled = !(automaticClockOutForbidden ?: false),
            isLocationActivityTracked = (isLocationActivityTracked ?: true),
            isManualLocationAllowed = (isManualLocationAllowed ?: false),
        )

    companion object {
        // Builds a mapping from an Organization, using a freshly generated random UUID as the id
        // rather than the organization's own id. Only the arguments listed here are set. Phone
        // number, time format, createdAt, clockOutAfterEnd, the policy flags and the remaining
        // settings keep their defaults. Durations are written back with toIsoFormat, which
        // organization() can parse again. The auto clock-out inversion treats a missing Policies
        // as disabled: with policies null the expression is !(false), so
        // automaticClockOutForbidden is true. By contrast, policies() reads a null prohibition as
        // enabled.
        fun organizationMapping(organization: Organization) =
            OrganizationMapping(
                UUID.randomUUID().toString(),
                organization.name,
                preset = organization.timeTrackingRulesPreset,
                allowedDevicesArray = organization.deviceArray?.map { it.apiIdentifier },
                timezone = organization.timeZone,
                clockInBeforeStart = organization.clockInBeforeStart?.toIsoFormat(),
                clockInAfterStart = organization.clockInAfterStart?.toIsoFormat(),
                clockOutBeforeEnd = organization.clockOutBeforeEnd?.toIsoFormat(),
                clockInBeforeAndAfterStartTime = organization.reminderClockIn?.toIsoFormat(),
                clockOutBeforeAndAfterEndTime = organization.reminderClockOut?.toIsoFormat(),
                trialStarted = organization.trialStarted,
                automaticClockOutForbidden = !(organization.policies?.automaticClockOutEnabled ?: false),
                automaticOutDelayHours = organization.policies?.automaticOutDelay?.toIsoFormat(),
                firstDayOfWeek = organization.firstDayOfWeek
            )
    }
}
