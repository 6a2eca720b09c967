/*
 * Holds per-person policy settings as a mutable, serializable domain object and converts them to
 * and from the flat PoliciesEntity row used by the data layer. Reading goes through the companion
 * extension toPolicies, which turns stored flags back into Booleans, comma-joined devices into a
 * list and stored numbers into Int. Writing goes through toPoliciesEntity, which reverses each
 * step and attaches the person id. The companion's string constants are the values the derived
 * checks compare against for the behaviour reaction and the verification method. copyFrom lets an
 * existing instance take over a fixed group of settings in place, and equals and hashCode define
 * equality over part of the fields only.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.PoliciesEntity
import io.jibble.desktopclient.data.toBoolean
import io.jibble.desktopclient.data.toLong
import io.jibble.desktopclient.data.toTimeSpan
import kotlinx.serialization.Serializable

/**
 * The eight clock-window and auto-clock-out Int? parameters have no default values, so every
 * constructor call, including the one in toPolicies, must pass them, even as null. All other
 * properties fall back to the defaults shown, such as a blocked reaction, face recognition plus
 * PIN as the verification method, and geofence, timesheet editing and automatic clock-out switched
 * on.
 */
@Serializable
data class Policies (
    var allowedDevices: List<String>? = emptyList(),
    var isServerTime: Boolean = false,
    var locationRequired: Boolean = false,
    var selfieRequired: Boolean = false,
    var activityRequired: Boolean = false,
    var projectRequired: Boolean = false,
    var unUsualBehaviourReaction: String = UNUSUAL_BEHAVIOUR_BLOCKED,
    var isUpdateOrDeleteTimeEntryAllowed: Boolean = false,
    var verificationMethod: String = VERIFICATION_METHOD_FR_AND_PIN,
    var geofenceRequired: Boolean = true,
    var offlineModeEnabled: Boolean = false,
    var editTimesheetEnabled: Boolean = true,
    var deviceLockEnabled: Boolean = false,

    var clockInBeforeStart: Int?,
    var clockInAfterStart: Int?,
    var clockOutBeforeEnd: Int?,
    var clockOutAfterEnd: Int?,
    var clockInBeforeAndAfterStartTime: Int?,
    var clockOutBeforeAndAfterEndTime: Int?,
    var beforeAutoClockOut: Int?,
    var locationLeaveAutoClockOut: Int?,
    var automaticOutDelay: TimeSpan? = null,
    var automaticOutAtTime: DateTime? = null,
    var automaticClockOutEnabled: Boolean = true,

    var isLocationActivityTracked: Boolean = true,
    var isManualLocationAllowed: Boolean = false,

    var screenshotRequired: Boolean = false,
    var screenshotIntervalInSeconds: Int? = null,
    var screenshotResolution: String? = null
) {
    /**
     * The derived properties below compare against these values exactly and case-sensitively. Any
     * other stored string makes every membership check false, but verificationRequired still
     * counts it as requiring verification.
     */
    companion object {
        const val VERIFICATION_METHOD_NONE = "None"
        const val VERIFICATION_METHOD_FACE_RECOGNITION = "FacialRecognition"
        const val VERIFICATION_METHOD_PIN = "PinCode"
        const val VERIFICATION_METHOD_FR_AND_PIN = "FacialRecognitionAndPinCode"
        const val UNUSUAL_BEHAVIOUR_ALLOWED = "Allow"
        const val UNUSUAL_BEHAVIOUR_FLAGGED = "Flag"
        const val UNUSUAL_BEHAVIOUR_BLOCKED = "Block"

        /**
         * Maps a stored row into a domain object field by field. allowed_devices is split on
         * commas, so "Web,Kiosk" becomes [Web, Kiosk], while an empty stored string becomes a list
         * holding one empty string rather than an empty list. Nullable numeric columns stay null
         * and are otherwise narrowed with toInt. auto_clock_out_at_time is wrapped in DateTime
         * only when present. The reaction and verification strings are copied without any check
         * against the constants.
         */
        fun PoliciesEntity.toPolicies(): Policies {
            return Policies(
                allowedDevices = this.allowed_devices.split(","),
                isServerTime = this.is_server_time.toBoolean(),
                locationRequired = this.location_required.toBoolean(),
                selfieRequired = this.selfie_required.toBoolean(),
                activityRequired = this.activity_required.toBoolean(),
                projectRequired = this.project_required.toBoolean(),
                unUsualBehaviourReaction = this.un_usual_behaviour_reaction,
                isUpdateOrDeleteTimeEntryAllowed = this.is_update_or_delete_time_entry_allowed.toBoolean(),
                verificationMethod = this.verification_method,
                geofenceRequired = this.geofence_required.toBoolean(),
                offlineModeEnabled = this.offline_mode_enabled.toBoolean(),
                editTimesheetEnabled = this.edit_timesheet_enabled.toBoolean(),
                deviceLockEnabled = this.device_lock_enabled.toBoolean(),
                clockInBeforeStart = this.clock_in_before_start?.toInt(),
                clockInAfterStart = this.clock_in_after_start?.toInt(),
                clockOutBeforeEnd = this.clock_out_before_end?.toInt(),
                clockOutAfterEnd = this.clock_out_after_end?.toInt(),
                clockInBeforeAndAfterStartTime = this.clock_in_before_and_after_start_time?.toInt(),
                clockOutBeforeAndAfterEndTime = this.clock_out_before_and_after_end_time?.toInt(),
                beforeAutoClockOut = this.before_auto_clock_out?.toInt(),
                locationLeaveAutoClockOut = this.location_leave_auto_clock_out?.toInt(),
                automaticOutDelay = this.auto_clock_out_delay.toTimeSpan(),
                automaticOutAtTime = this.auto_clock_out_at_time?.let{ DateTime(it) },
                automaticClockOutEnabled = this.auto_clock_out_enabled.toBoolean(),
                isLocationActivityTracked = this.is_location_activity_tracked.toBoolean(),
                isManualLocationAllowed = this.is_manual_location_allowed.toBoolean(),
                screenshotRequired = this.screenshots_required.toBoolean(),
                screenshotIntervalInSeconds = this.screenshot_interval_in_seconds?.toInt(),
                screenshotResolution = this.screenshot_resolution
            )
        }
    }

    /**
     * With an unrecognised reaction string, all three of these checks are false at once.
     */
    val unusualBehaviourAllowed: Boolean
        get() = this.unUsualBehaviourReaction == UNUSUAL_BEHAVIOUR_ALLOWED

    val unusualBehaviourFlagged: Boolean
        get() = this.unUsualBehaviourReaction == UNUSUAL_BEHAVIOUR_FLAGGED

    val unusualBehaviourBlocked: Boolean
        get() = this.unUsualBehaviourReaction == UNUSUAL_BEHAVIOUR_BLOCKED

    /**
     * True for PinCode alone and for the combined method, so a PIN step applies in both cases.
     * verificationMethodIsOnlyPin below excludes the combined case.
     */
    val verificationMethodIsPin: Boolean
        get() = this.verificationMethod == VERIFICATION_METHOD_PIN || this.verificationMethod == VERIFICATION_METHOD_FR_AND_PIN

    val verificationMethodIsOnlyFaceRecognition: Boolean
        get() = this.verificationMethod == VERIFICATION_METHOD_FACE_RECOGNITION

    val verificationMethodIsOnlyPin: Boolean
        get() = this.verificationMethod == VERIFICATION_METHOD_PIN

    /**
     * Mirrors verificationMethodIsPin: true for facial recognition alone or combined with PIN.
     */
    val verificationMethodIsFaceRecognition: Boolean
        get() = this.verificationMethod == VERIFICATION_METHOD_FACE_RECOGNITION || this.verificationMethod == VERIFICATION_METHOD_FR_AND_PIN

    /**
     * True only for the combined face recognition and PIN value, which is the one case where
     * verificationMethodIsPin and verificationMethodIsFaceRecognition both hold.
     */
    val verificationMethodIsFaceRecognitionOrPin: Boolean
        get() = this.verificationMethod == VERIFICATION_METHOD_FR_AND_PIN

    /**
     * Anything other than exactly "None", including an unknown or differently cased string, counts
     * as requiring verification.
     */
    val verificationRequired: Boolean
        get() = this.verificationMethod != VERIFICATION_METHOD_NONE

    /**
     * Needs an element exactly equal to "Kiosk", so "kiosk" or " Kiosk" do not match. A null list
     * gives false.
     */
    val kioskEnabled: Boolean
        get() = allowedDevices?.contains("Kiosk") == true

    /**
     * True when a fixed clock-out time is set, or when a delay is set and is not zero. For
     * example, a null delay with no time gives false, and a zero delay with no time also gives
     * false. It does not consult automaticClockOutEnabled.
     */
    val automaticClockOutSettingsEnabled: Boolean
        get() = automaticOutAtTime != null || automaticOutDelay?.isZero() == false


    /**
     * Overwrites exactly twelve settings on this instance from policies: location, selfie,
     * activity, the reaction, time-entry editing, verification method, geofence, offline mode,
     * timesheet editing, device lock, screenshots and manual location. Allowed devices, server
     * time, the project requirement, the clock windows, the auto clock-out values, location
     * tracking, and the screenshot interval and resolution keep their current values.
     */
    fun copyFrom(policies: Policies){
        this.locationRequired = policies.locationRequired
        this.selfieRequired = policies.selfieRequired
        this.activityRequired = policies.activityRequired
        this.unUsualBehaviourReaction = policies.unUsualBehaviourReaction
        this.isUpdateOrDeleteTimeEntryAllowed = policies.isUpdateOrDeleteTimeEntryAllowed
        this.verificationMethod = policies.verificationMethod
        this.geofenceRequired = policies.geofenceRequired
        this.offlineModeEnabled = policies.offlineModeEnabled
        this.editTimesheetEnabled = policies.editTimesheetEnabled
        this.deviceLockEnabled = policies.deviceLockEnabled
        this.screenshotRequired = policies.screenshotRequired
        this.isManualLocationAllowed = policies.isManualLocationAllowed
    }

    /**
     * Declared infix, so a call reads as policies toPoliciesEntity personId. Flags go through the
     * data-layer toLong helper. The devices list is comma-joined, and a null list is stored as an
     * empty string. Int values widen to Long. The delay and the clock-out time are written in ISO
     * form only when set, and otherwise the column gets null.
     */
    infix fun toPoliciesEntity(personId: String): PoliciesEntity{
        return PoliciesEntity(
            person_id = personId,
            allowed_devices = this.allowedDevices?.joinToString(",") ?: "",
            is_server_time = this.isServerTime.toLong(),
            location_required = this.locationRequired.toLong(),
            selfie_required = this.selfieRequired.toLong(),
            activity_required = this.activityRequired.toLong(),
            project_required = this.projectRequired.toLong(),
            un_usual_behaviour_reaction = this.unUsualBehaviourReaction,
            is_update_or_delete_time_entry_allowed = this.isUpdateOrDeleteTimeEntryAllowed.toLong(),
            verification_method = this.verificationMethod,
            geofence_required = this.geofenceRequired.toLong(),
            offline_mode_enabled = this.offlineModeEnabled.toLong(),
            edit_timesheet_enabled = this.editTimesheetEnabled.toLong(),
            clock_in_before_start = this.clockInBeforeStart?.toLong(),
            clock_in_after_start = this.clockInAfterStart?.toLong(),
            clock_out_before_end = this.clockOutBeforeEnd?.toLong(),
            clock_out_after_end = this.clockOutAfterEnd?.toLong(),
            clock_in_before_and_after_start_time = this.clockInBeforeAndAfterStartTime?.toLong(),
            clock_out_before_and_after_end_time = this.clockOutBeforeAndAfterEndTime?.toLong(),
            before_auto_clock_out = this.beforeAutoClockOut?.toLong(),
            location_leave_auto_clock_out = this.locationLeaveAutoClockOut?.toLong(),
            auto_clock_out_delay = this.automaticOutDelay?.toIsoFormat(),
            auto_clock_out_enabled = this.automaticClockOutEnabled.toLong(),
            is_location_activity_tracked = this.isLocationActivityTracked.toLong(),
            device_lock_enabled = this.deviceLockEnabled.toLong(),
            auto_clock_out_at_time = this.automaticOutAtTime?.toIsoDateTimeFormat(),
            screenshots_required = this.screenshotRequired.toLong(),
            screenshot_resolution = this.screenshotResolution,
            is_manual_location_allowed = this.isManualLocationAllowed.toLong(),
            screenshot_interval_in_seconds = this.screenshotIntervalInSeconds?.toLong()
        )
    }

    // Compares only a subset of the fields; hashCode uses only fields from that subset.
    override fun equals(other: Any?): Boolean {
        // Leaves out projectRequired, automaticOutAtTime, screenshotIntervalInSeconds and
        // screenshotResolution, so two instances that differ only in those fields compare equal.
        return other is Policies &&
            allowedDevices == other.allowedDevices &&
            isServerTime == other.isServerTime &&
            locationRequired == other.locationRequired &&
            selfieRequired == other.selfieRequired &&
            activityRequired == other.activityRequired &&
            unUsualBehaviourReaction == other.unUsualBehaviourReaction &&
            isUpdateOrDeleteTimeEntryAllowed == other.isUpdateOrDeleteTimeEntryAllowed &&
            verificationMethod == other.verificationMethod &&
            geofenceRequired == other.geofenceRequired &&
            offlineModeEnabled == other.offlineModeEnabled &&
            editTimesheetEnabled == other.editTimesheetEnabled &&
            clockInBeforeStart == other.clockInBeforeStart &&
            clockInAfterStart == other.clockInAfterStart &&
            clockOutBeforeEnd == other.clockOutBeforeEnd &&
            clockOutAfterEnd == other.clockOutAfterEnd &&
            clockInBeforeAndAfterStartTime == other.clockInBeforeAndAfterStartTime &&
            clockOutBeforeAndAfterEndTime == other.clockOutBeforeAndAfterEndTime &&
            beforeAutoClockOut == other.beforeAutoClockOut &&
            locationLeaveAutoClockOut == other.locationLeaveAutoClockOut &&
            automaticClockOutEnabled == other.automaticClockOutEnabled &&
            automaticOutDelay == other.automaticOutDelay &&
            deviceLockEnabled == other.deviceLockEnabled &&
            isLocationActivityTracked == other.isLocationActivityTracked &&
            screenshotRequired == other.screenshotRequired &&
            isManualLocationAllowed == other.isManualLocationAllowed
    }

    /**
     * Hashes a list of the compared fields minus automaticOutDelay. Because that field is only
     * ever used by equals and never here, equal instances still always get equal hashes.
     */
    override fun hashCode(): Int {
        return listOf(
            allowedDevices, isServerTime, locationRequired, selfieRequired, activityRequired,
            unUsualBehaviourReaction, isUpdateOrDeleteTimeEntryAllowed, verificationMethod,
            geofenceRequired, offlineModeEnabled, editTimesheetEnabled, clockInBeforeStart,
            clockInAfterStart, clockOutBeforeEnd, clockOutAfterEnd, clockInBeforeAndAfterStartTime,
            clockOutBeforeAndAfterEndTime, beforeAutoClockOut, locationLeaveAutoClockOut,
            automaticClockOutEnabled, deviceLockEnabled, isLocationActivityTracked,
            screenshotRequired, isManualLocationAllowed
        ).hashCode()
    }

    /**
     * Prints only the verification method and the selfie flag, so none of the other settings
     * appear in the string.
     */
    override fun toString(): String {
        return "Policies {verificationMethod = $verificationMethod,  selfieRequired = $selfieRequired}"
    }
}
