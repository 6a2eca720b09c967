/*
 * Holds one clock-in, clock-out or break event for the desktop client, storing the action as an
 * integer code that the type and typeAnalytics properties translate to and from string
 * identifiers. The stored time is a raw ISO 8601 string, and timeDate parses or formats it on each
 * access. Companion helpers choose between an online and an offline latest entry and find break
 * boundaries in a list, while shallowCopy and patchEntry derive reduced instances. Equality and
 * hashing use only the primary constructor properties.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.extension.allNotNull
import io.jibble.desktopclient.service.local.ISO8601Service
import io.jibble.desktopclient.service.local.SystemTimeService

/**
 * action defaults to CLOCK_OUT and faceRecognised to true; the generated copy() duplicates only
 * these constructor properties.
 */
data class TimeEntryUI(
    var person: Person?,
    var action: Int = CLOCK_OUT,
    var time: String? = null,
    var location: LocationCoordinate? = null,
    var activity: Activity? = null,
    var project: Project? = null,
    var note: String? = null,
    var clockInOutReminderTime: DateTime? = null,
    var autoClockOutTime: DateTime? = null,
    var facePhoto: String? = null,
    var faceRecognised: Boolean? = true
) {
    /**
     * Properties from here on sit outside the constructor, so copy() resets them to their defaults
     * and shallowCopy carries over only some of them.
     */
    var faceSimilarity: Float? = null
    var updatedAt: DateTime? = null
    var status: String? = null
    var timeBreak: Break? = null
    var picture: Picture? = null
    var photoData: PhotoFileUploadUrl? = null
    var clientType: String? = null
    var timeEntryId: String? = null
    /**
     * These flags default to false but are nullable because patchEntry sets them to null.
     */
    var isAutomatic: Boolean? = false
    var isManual: Boolean? = false
    var isOffline: Boolean? = false
    var isUnusual: Boolean? = false
    var isEndOfDay: Boolean = false
    var kioskId: String? = null
    var locationId: String? = null
    var organizationId: String? = null
    var createdAt: DateTime? = null
    var belongsToDate: DateTime? = null
    var locationAddress: String? = null
    var offset: TimeSpan? = null
    var localTime: DateTime? = null
    var isSpeedKioskEntry: Boolean = false

    // Indexed by action: the identifier sent to the API and the one used for analytics
    private val typeApiIdentifiers = listOf("Out", "In", "In", "StartBreak", "In")
    private val typeAnalyticsIdentifiers = listOf("Clock Out", "Clock In", "Clock In", "Start Break", "Clock In")

    /**
     * patchEntry sets this to null; the device getters below treat a null map and a missing key
     * alike.
     */
    var metaData: Map<String, Any>? = emptyMap()

    var type: String?
        get() = typeApiIdentifiers.getOrNull(this.action)
        set(value) {
            // indexOf returns the first match, so "In" always becomes CLOCK_IN (1), never
            // CHANGE_ACTIVITY or END_BREAK, and an unknown string stores -1.
            this.action = typeApiIdentifiers.indexOf(value)
        }

    var typeAnalytics: String
        get() = typeAnalyticsIdentifiers.getOrNull(this.action) ?: "Clock In"
        set(value) {
            this.action = typeAnalyticsIdentifiers.indexOf(value)
        }

    /**
     * Takes the API type string instead of an action code; the primary call briefly puts type into
     * time, and the body derives action from type and then restores the real time, without which
     * time would keep the type string.
     */
    constructor(
        person: Person?,
        type: String,
        time: String?,
        location: LocationCoordinate?,
        activity: Activity?,
        project: Project?,
        note: String?,
        clockInOutReminderTime: DateTime?,
        autoClockOutTime: DateTime?,
        facePhoto: String?,
        faceRecognised: Boolean?
    ) : this(
        person = person,
        action = CLOCK_OUT,
        time = type,
        location = location,
        activity = activity,
        project = project,
        note = note,
        clockInOutReminderTime = clockInOutReminderTime,
        autoClockOutTime = autoClockOutTime,
        facePhoto = facePhoto,
        faceRecognised = faceRecognised
    ) {
        this.type = type
        this.time = time
    }

    var timeDate: DateTime?
        get() = time?.let {
            // Parses on every read, creating a new ISO8601Service each time; a null time gives
            // null.
            ISO8601Service().parseDateTime(
                "YYYY-MM-DDThh:mm:ss.ffffffZ",
                it
            )
        }
        set(value) {
            // Setting null clears time; otherwise the DateTime is formatted with the same pattern
            // used for parsing.
            time = value?.let {
                ISO8601Service().formatDateTime(
                    "YYYY-MM-DDThh:mm:ss.ffffffZ",
                    it
                )
            }
        }

    /**
     * Action 2 makes both isClockIn and isChangeActivity true, while END_BREAK (4) is not a clock
     * in here even though its API type is "In".
     */
    fun isClockIn(): Boolean {
        return action == CLOCK_IN || action == CHANGE_ACTIVITY
    }

    fun isClockOut(): Boolean {
        return action == CLOCK_OUT
    }

    fun isChangeActivity(): Boolean {
        return action == CHANGE_ACTIVITY
    }

    fun isStartBreak(): Boolean {
        return action == START_BREAK
    }

    fun isEndBreak(): Boolean {
        return action == END_BREAK
    }

    fun isBreak(): Boolean {
        return action == START_BREAK || action == END_BREAK
    }

    fun isFlagged(): Boolean {
        return status == STATUS_OFFLINE_FLAGGED
    }

    fun isKioskTimeEntry(): Boolean {
        // Both a null and an empty kioskId count as not from a kiosk.
        return !kioskId.isNullOrEmpty()
    }

    fun isWebAppTimeEntry(): Boolean {
        return clientType == WEB_APP_TIME_ENTRY
    }

    fun isMobileTimeEntry(): Boolean {
        return clientType == ANDROID_TIME_ENTRY || clientType == IOS_TIME_ENTRY
    }

    fun isMessagingAppTimeEntry(): Boolean {
        return clientType == SLACK_TIME_ENTRY || clientType == MS_TEAMS_TIME_ENTRY
    }

    fun isChromeOSTimeEntry(): Boolean {
        return clientType == CHROME_OS_TIME_ENTRY
    }

    fun isArchived() = status == STATUS_ARCHIVED
    /**
     * Device fields fall back to "Unknown", while os and clientVersion fall back to an empty
     * string.
     */
    fun deviceModel(): String = metaData?.get("deviceModel") as String? ?: "Unknown"
    fun deviceName(): String = metaData?.get("deviceName") as String? ?: "Unknown"
    fun deviceId(): String = metaData?.get("deviceId") as String? ?: "Unknown"
    fun osName(): String = metaData?.get("os") as String? ?: ""
    fun clientVersion(): String = metaData?.get("clientVersion") as String? ?: ""

    companion object {
        /**
         * UNDEFINED lies outside both identifier lists, so type reads null and typeAnalytics reads
         * "Clock In".
         */
        const val UNDEFINED = 128
        const val CLOCK_OUT = 0
        const val CLOCK_IN = 1
        const val CHANGE_ACTIVITY = 2
        const val START_BREAK = 3
        const val END_BREAK = 4

        const val STATUS_ARCHIVED = "Archived"
        const val STATUS_OFFLINE_FLAGGED = "OfflineFlagged"

        const val ANDROID_TIME_ENTRY = "Android"
        const val IOS_TIME_ENTRY = "IOS"
        const val SLACK_TIME_ENTRY = "Slack"
        const val MS_TEAMS_TIME_ENTRY = "MSTeams"
        const val CHROME_OS_TIME_ENTRY = ""
        const val WEB_APP_TIME_ENTRY = "Web"

        fun possibleLastTimeEntry(
            lastOnline: TimeEntryUI?,
            lastOffline: TimeEntryUI?,
            systemTimeService: SystemTimeService
        ): TimeEntryUI? {
            // Needs a non-null online entry, since a null lastOnline makes the second comparison
            // false.
            if (lastOffline?.isArchived() == true && lastOnline?.isArchived() == false) {
                return lastOnline
            }

            // Ids that are both null also match, so two null arguments return null here.
            if (lastOnline?.timeEntryId == lastOffline?.timeEntryId) {
                return lastOnline
            }

            var possibleLastTimeEntry = lastOnline
            // If both times are present, a positive total from subtract(offline, online) picks the
            // online entry; zero or negative picks offline, so a 0-second tie goes to offline.
            allNotNull(lastOffline?.timeDate, lastOnline?.timeDate) { offline, online ->
                possibleLastTimeEntry = when (systemTimeService.subtract(offline, online).totalSeconds > 0) {
                    true -> lastOnline
                    false -> lastOffline
                }
            }
            // A null online entry falls back to the offline one.
            return possibleLastTimeEntry ?: lastOffline
        }

        /**
         * With recognition off the result is null; when on, only flagged entries pass recognised
         * through, and unflagged ones always give true.
         */
        fun isFaceRecognised(frEnabled: Boolean, isFlagged: Boolean, recognised: Boolean): Boolean? {
            return when {
                frEnabled && isFlagged -> recognised
                frEnabled -> true
                else -> null
            }
        }

        fun possibleStartBreakEntry(timeEntries: List<TimeEntryUI>): TimeEntryUI? {
            // Returns the first match in list order, or null for an empty list, so callers must
            // pass the list in the order they want searched.
            return timeEntries.firstOrNull {
                it.isStartBreak()
            }
        }

        fun possibleEndBreakEntry(timeEntries: List<TimeEntryUI>): TimeEntryUI? {
            return timeEntries.firstOrNull {
                // Because isClockIn includes CHANGE_ACTIVITY, an activity change also counts as
                // the end of a break.
                it.isEndBreak() || it.isClockIn()
            }
        }
    }

    /**
     * Builds a new entry that shares the referenced objects, including the same metaData map;
     * status, clientType, kioskId, createdAt and other body fields not set below return to their
     * defaults.
     */
    fun shallowCopy(
        person: Person? = this.person,
        action: Int = this.action,
        time: String? = this.time,
        offset: TimeSpan? = this.offset
    ): TimeEntryUI {
        return TimeEntryUI(
            person = person,
            action = action,
            time = time,
            location = this.location,
            activity = this.activity,
            project = this.project,
            note = this.note,
            clockInOutReminderTime = this.clockInOutReminderTime,
            autoClockOutTime = this.autoClockOutTime,
            facePhoto = this.facePhoto,
            faceRecognised = this.faceRecognised
        ).apply {
            this.offset = offset
            this.localTime = this@TimeEntryUI.localTime
            this.faceSimilarity = this@TimeEntryUI.faceSimilarity
            this.timeEntryId = this@TimeEntryUI.timeEntryId
            // When time is unchanged, it is sent through parse and format again, so the copy holds
            // the formatted form of the parsed time; a different time is kept as given.
            if (time == this@TimeEntryUI.time) this.timeDate = this@TimeEntryUI.timeDate
            this.timeBreak = this@TimeEntryUI.timeBreak
            this.metaData = this@TimeEntryUI.metaData
        }
    }

    /**
     * Reading timeDate here parses time each time the entry is printed.
     */
    override fun toString(): String {
        return "TimeEntry(id=$timeEntryId, action=$action, timeDate=$timeDate, breakId=$timeBreak, personId=${person?.uuid}, status=$status)"
    }

    fun patchEntry(): TimeEntryUI {
        // Keeps only time, activity, project and note from the source; person, location and
        // reminder times stay null, and UNDEFINED makes type read null.
        val patchEntry = TimeEntryUI(
            person = null,
            action = TimeEntryUI.UNDEFINED,
            time = time,
            activity = activity,
            project = project,
            note = note
        )

        return patchEntry.apply {
            timeEntryId = this@TimeEntryUI.timeEntryId
            // These are null rather than the false or true defaults, and the null metaData makes
            // every device getter return its fallback.
            isAutomatic = null
            isManual = null
            isOffline = null
            isUnusual = null
            faceRecognised = null
            metaData = null
            offset = this@TimeEntryUI.offset
            localTime = this@TimeEntryUI.localTime
        }
    }

    override fun hashCode(): Int {
        // Calling hashCode on a null person gives 0 through Kotlin's nullable extension; the field
        // set matches equals so equal entries hash alike.
        var result = person.hashCode()
        result = 31 * result + action.hashCode()
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (location?.hashCode() ?: 0)
        result = 31 * result + (activity?.hashCode() ?: 0)
        result = 31 * result + (project?.hashCode() ?: 0)
        result = 31 * result + (note?.hashCode() ?: 0)
        result = 31 * result + (clockInOutReminderTime?.hashCode() ?: 0)
        result = 31 * result + (autoClockOutTime?.hashCode() ?: 0)
        result = 31 * result + (facePhoto?.hashCode() ?: 0)
        result = 31 * result + (faceRecognised?.hashCode() ?: 0)
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // timeEntryId, status and the other body fields are ignored, so two entries with different
        // ids but the same constructor values are equal.
        if (other !is TimeEntryUI) return false

        if (person != other.person) return false
        if (action != other.action) return false
        if (time != other.time) return false
        if (location != other.location) return false
        if (activity != other.activity) return false
        if (project != other.project) return false
        if (note != other.note) return false
        if (clockInOutReminderTime != other.clockInOutReminderTime) return false
        if (autoClockOutTime != other.autoClockOutTime) return false
        if (facePhoto != other.facePhoto) return false
        if (faceRecognised != other.faceRecognised) return false

        return true
    }
}
