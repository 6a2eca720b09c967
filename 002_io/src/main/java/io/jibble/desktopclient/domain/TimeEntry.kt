/*
 * Models one clock-in, clock-out, activity-change or break punch, and converts it to and from the
 * local database entities for uploads and the last known entry. The eleven constructor properties
 * form the identity used by equals, hashCode and the data-class copy. The many body properties
 * carry server and device details and are only carried over where fullCopy, shallowCopy or the
 * mappers assign them. The integer action is both the punch kind and an index into two parallel
 * string lists, so the type getters and setters translate between action codes and API or
 * analytics names. The companion object picks entries out of lists and pairs of candidates for
 * callers deciding which punch is current.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.LastTimeEntryEntity
import io.jibble.desktopclient.data.UploadTimeEntryEntity
import io.jibble.desktopclient.data.toBoolean
import io.jibble.desktopclient.data.toJson
import io.jibble.desktopclient.data.toLong
import io.jibble.desktopclient.data.toTimeEntryPlatformData
import io.jibble.desktopclient.extension.allNotNull
import io.jibble.desktopclient.service.local.ISO8601Service
import io.jibble.desktopclient.service.local.SystemTimeService
import kotlinx.serialization.Serializable

@Serializable
data class TimeEntry(
    var person: Person?,
    var action: Int = 0,
    var time: String? = null,
    var location: LocationCoordinate? = null,
    var activity: Activity? = null,
    var project: Project? = null,
    var note: String? = null,
    var clockInOutReminderTime: DateTime? = null,
    var autoClockOutTime: DateTime? = null,
    var facePhoto: String? = null,
    var faceRecognised: Boolean? = null,
) {

    companion object {
        /**
         * Set by patchEntry. It lies beyond both identifier lists, so getType returns null and
         * getTypeAnalytics falls back to "Clock In" for it.
         */
        const val UNDEFINED = 128
        /**
         * Action codes 0 to 4 double as positions in typeApiIdentifiers and
         * typeAnalyticsIdentifiers, so renumbering them changes the names the type getters return.
         */
        const val CLOCK_OUT = 0
        const val CLOCK_IN = 1
        const val CHANGE_ACTIVITY = 2
        const val START_BREAK = 3
        const val END_BREAK = 4
        /**
         * Same text as the literal that isArchived compares against, so a change here must also be
         * made there.
         */
        const val STATUS_ARCHIVED = "Archived"
        const val STATUS_OFFLINE_FLAGGED = "OfflineFlagged"
        const val TYPE_IN = "In"
        const val TYPE_OUT = "Out"
        const val TYPE_START_BREAK = "StartBreak"
        /**
         * Values compared against clientType by the isXTimeEntry predicates below.
         */
        const val ANDROID_TIME_ENTRY = "Android"
        const val IOS_TIME_ENTRY = "IOS"
        const val SLACK_TIME_ENTRY = "Slack"
        const val MS_TEAMS_TIME_ENTRY = "MSTeams"
        const val CHROME_OS_TIME_ENTRY = "BrowserExtension"
        const val WEB_APP_TIME_ENTRY = "Web"
        const val DESKTOP_TIME_ENTRY = "Desktop"
        const val AUTOMATION_EVENT_ID = "Automation"

        /**
         * The first two checks short-circuit. A live online entry beats an archived offline one,
         * and equal ids (both null included) return the online entry. Otherwise the online entry
         * is the default unless the time comparison below switches it. If the result is still
         * null, the offline entry is returned.
         */
        fun possibleLastTimeEntry(
            lastOnline: TimeEntry?,
            lastOffline: TimeEntry?,
            systemTimeService: SystemTimeService
        ): TimeEntry? {
            // A null lastOnline makes the left side false, so this rule applies only when both
            // entries exist.
            if (lastOnline?.isArchived() == false && lastOffline?.isArchived() == true) {
                return lastOnline
            }

            if (lastOnline?.timeEntryId == lastOffline?.timeEntryId) {
                return lastOnline
            }

            var timeEntry = lastOnline

            // The block runs only with both parsed times. It keeps the online entry when
            // subtracting the two times gives a negative total of seconds, and picks the offline
            // entry otherwise, including at exactly zero seconds.
            allNotNull(lastOffline?.timeDate, lastOnline?.timeDate) { entry, current ->
                timeEntry =
                    if (systemTimeService.subtract(current, entry).totalSeconds < 0) lastOnline else lastOffline
            }

            return timeEntry ?: lastOffline
        }

        /**
         * FR disabled gives null. Enabled and not flagged gives true. Enabled and flagged gives
         * the supplied recognised value.
         */
        fun isFaceRecognised(
            frEnabled: Boolean,
            isFlagged: Boolean,
            recognised: Boolean
        ): Boolean? {
            return when {
                frEnabled && isFlagged -> recognised
                frEnabled -> true
                else -> null
            }
        }

        /**
         * Returns the first start-break entry in the list's own order, so callers control which
         * one wins by how they sort. Gives null on an empty list.
         */
        fun possibleStartBreakEntry(timeEntries: List<TimeEntry>): TimeEntry? {
            for (timeEntry in timeEntries) {
                if (timeEntry.isStartBreak()) {
                    return timeEntry
                }
            }
            return null
        }

        /**
         * isClockIn also matches CHANGE_ACTIVITY, so an activity change counts as ending a break
         * here. The first match in list order is returned.
         */
        fun possibleEndBreakEntry(timeEntries: List<TimeEntry>): TimeEntry? {
            for (timeEntry in timeEntries) {
                if (timeEntry.isEndBreak() || timeEntry.isClockIn()) {
                    return timeEntry
                }
            }
            return null
        }

        /**
         * Rebuilds only the fields the upload entity stores. Location, activity, project and face
         * data stay at their defaults.
         */
        fun UploadTimeEntryEntity.mapToTimeEntry(): TimeEntry {
            return TimeEntry(
                person = Person(person_id),
                action = action.toInt(),
                time = time,
                note = note,
            ).apply {
                metaData = meta_data?.toTimeEntryPlatformData()
                updatedAt = updated_at?.let { DateTime(it) }
                // The receiver qualifier is needed because inside apply a bare status, offset and
                // the like would resolve to the TimeEntry's own property.
                status = this@mapToTimeEntry.status
                clientType = client_type
                groupId = group_id
                timeEntryId = time_entry_id
                isOffline = is_offline.toBoolean()
                organizationId = organization_id
                createdAt = created_at?.let { DateTime(it) }
                belongsToDate = belongs_to_date?.let { DateTime(it) }
                offset = this@mapToTimeEntry.offset?.let { TimeSpan(it) }
            }
        }

        /**
         * A missing person_id becomes a Person with an empty uuid. Activity and project objects
         * are rebuilt only when their ids exist, with missing names and colour defaulting to empty
         * strings.
         */
        fun LastTimeEntryEntity.mapToTimeEntry(): TimeEntry {
            return TimeEntry(
                person = Person(person_id ?: ""),
                action = action.toInt(),
                time = time,
                note = note,
            ).apply {
                updatedAt = updated_at?.let { DateTime(it) }
                status = this@mapToTimeEntry.status
                clientType = client_type
                groupId = group_id
                timeEntryId = time_entry_id
                isOffline = is_offline.toBoolean()
                organizationId = organization_id
                createdAt = created_at?.let { DateTime(it) }
                belongsToDate = belongs_to_date?.let { DateTime(it) }
                offset = this@mapToTimeEntry.offset?.let { TimeSpan(it) }
                activity = activity_id?.let {
                    Activity(
                        activityId = it,
                        name = activity_name ?: "",
                        color = activity_color ?: ""
                    )
                }
                project = project_id?.let { Project(projectId = it, name = project_name ?: "") }
                // Also kept as plain ids, matching the fallback that mapToLastTimeEntryEntity
                // reads back.
                activityId = activity_id
                projectId = project_id
            }
        }
    }

    /**
     * Body properties are left out of equals, hashCode and the generated copy. fullCopy and
     * shallowCopy must list each one to carry it across.
     */
    var faceSimilarity: Float? = null
    var updatedAt: DateTime? = null
    var status: String? = null
    var activityId: String? = null
    var projectId: String? = null
    var breakId: String? = null
    var picture: Picture? = null
    var photoData: PhotoFileUploadUrl? = null
    var clientType: String? = null
    var timeEntryId: String? = null
    /**
     * These nullable flags default to false but become null after patchEntry.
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
    var localOriginalTime: DateTime? = null
    var originalTime: String? = null
    var isSpeedKioskEntry: Boolean = false
    var groupId: String? = null
    var metaData: TimeEntryPlatform? = null
    var isOutsideGeofence : Boolean = false

    var isManualLocation: Boolean = false

    /**
     * Order matters because the position is the action code. indexOf returns the first match, so
     * setType("In") always yields 1 (CLOCK_IN), never 2 or 4. setType("StartBreak") yields 3, and
     * an unknown name yields -1.
     */
    private var typeApiIdentifiers = listOf(TYPE_OUT, TYPE_IN, TYPE_IN, TYPE_START_BREAK, TYPE_IN)

    /**
     * Kept position-for-position with typeApiIdentifiers. Like there, "Clock In" maps back only to
     * action 1.
     */
    private var typeAnalyticsIdentifiers =
        listOf("Clock Out", "Clock In", "Clock In", "Start Break", "Clock In")

    /**
     * Has no backing field, so it just views time. Every read parses the string again, and writing
     * null clears time.
     */
    var timeDate: DateTime?
        get() {
            time?.let { time ->
                return ISO8601Service.parseDateTime("YYYY-MM-DDThh:mm:ss.ffffffZ", time)
            }
            return null
        }
        set(value) {
            time = value?.let {
                ISO8601Service().formatDateTime("YYYY-MM-DDThh:mm:ss.ffffffZ", it)
            }
        }

    /**
     * Positionally, type lands in the primary constructor's time slot. The body then sets action
     * from it and overwrites time with the real value, so removing the assignment at 223 would
     * leave the type name stored as the time.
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
        person, 0, type, location, activity, project, note,
        clockInOutReminderTime, autoClockOutTime, facePhoto, faceRecognised
    ) {
        // An unrecognised type leaves action at -1, which no isX predicate matches.
        this.setType(type)
        this.time = time
    }

    /**
     * Action 2 satisfies both this and isChangeActivity.
     */
    fun isClockIn(): Boolean = this.action == CLOCK_IN || this.action == CHANGE_ACTIVITY

    fun isClockOut(): Boolean = this.action == CLOCK_OUT

    fun isChangeActivity(): Boolean = this.action == CHANGE_ACTIVITY

    fun isStartBreak(): Boolean = this.action == START_BREAK

    fun isEndBreak(): Boolean = this.action == END_BREAK

    fun isBreak() = this.action == START_BREAK || this.action == END_BREAK

    fun isFlagged() = this.status == TimeEntry.STATUS_OFFLINE_FLAGGED

    fun isAutomated() = metaData?.eventId == AUTOMATION_EVENT_ID

    /**
     * Null and empty kioskId both count as non-kiosk.
     */
    fun isKioskTimeEntry() = kioskId?.isNotEmpty() == true

    fun isWebAppTimeEntry(): Boolean = clientType == WEB_APP_TIME_ENTRY

    fun isMobileTimeEntry(): Boolean = clientType == IOS_TIME_ENTRY || clientType == ANDROID_TIME_ENTRY

    fun isMessagingAppTimeEntry(): Boolean = clientType == MS_TEAMS_TIME_ENTRY || clientType == SLACK_TIME_ENTRY

    fun isChromeOSTimeEntry(): Boolean = clientType == CHROME_OS_TIME_ENTRY

    fun isDesktopTimeEntry(): Boolean = clientType == DESKTOP_TIME_ENTRY

    /**
     * getOrNull yields null for -1, UNDEFINED or any code above 4, for example getType() after
     * patchEntry.
     */
    fun getType(): String? = typeApiIdentifiers.getOrNull(this.action)

    fun setType(value: String?) {
        this.action = typeApiIdentifiers.indexOf(value)
    }

    fun getTypeAnalytics(): String {
        return typeAnalyticsIdentifiers.getOrNull(this.action) ?: "Clock In"
    }

    fun setTypeAnalytics(value: String) {
        this.action = typeAnalyticsIdentifiers.indexOf(value)
    }

    fun isArchived(): Boolean = this.status == "Archived"

    /**
     * Device fields default to "Unknown", while eventId, osName and clientVersion below default to
     * an empty string.
     */
    fun deviceModel(): String = this.metaData?.deviceModel ?: "Unknown"

    fun deviceName(): String = this.metaData?.deviceName ?: "Unknown"

    fun deviceId(): String = this.metaData?.deviceId ?: "Unknown"

    fun eventId(): String = this.metaData?.eventId ?: ""

    fun osName(): String = this.metaData?.os ?: ""

    fun clientVersion(): String = this.metaData?.clientVersion ?: ""

    /**
     * The data-class copy brings the constructor properties, with the two reminder DateTimes
     * passed through their own copy(). The block then assigns every body property, calling copy()
     * on DateTime values and assigning the rest directly. A new body property needs a line here to
     * survive.
     */
    fun fullCopy(): TimeEntry {
        return copy(
            clockInOutReminderTime = clockInOutReminderTime?.copy(),
            autoClockOutTime = autoClockOutTime?.copy(),
        ).also { copy ->
            copy.faceSimilarity = this.faceSimilarity
            copy.updatedAt = this.updatedAt?.copy()
            copy.status = this.status
            copy.activityId = this.activityId
            copy.projectId = this.projectId
            copy.breakId = this.breakId
            copy.picture = this.picture
            copy.photoData = this.photoData
            copy.clientType = this.clientType
            copy.timeEntryId = this.timeEntryId
            copy.isAutomatic = this.isAutomatic
            copy.isManual = this.isManual
            copy.isOffline = this.isOffline
            copy.isUnusual = this.isUnusual
            copy.isEndOfDay = this.isEndOfDay
            copy.kioskId = this.kioskId
            copy.locationId = this.locationId
            copy.organizationId = this.organizationId
            copy.createdAt = this.createdAt?.copy()
            copy.belongsToDate = this.belongsToDate?.copy()
            copy.locationAddress = this.locationAddress
            copy.offset = this.offset
            copy.localTime = this.localTime?.copy()
            copy.localOriginalTime = this.localOriginalTime?.copy()
            copy.originalTime = this.originalTime
            copy.isSpeedKioskEntry = this.isSpeedKioskEntry
            copy.groupId = this.groupId
            copy.metaData = this.metaData
            copy.isOutsideGeofence = this.isOutsideGeofence
            copy.isManualLocation = this.isManualLocation
        }
    }

    /**
     * Only the four parameters can be overridden. Of the body properties, only offset, localTime,
     * faceSimilarity, timeEntryId, breakId and metaData are carried over. Others such as status,
     * clientType and createdAt return to their defaults.
     */
    fun shallowCopy(
        person: Person? = this.person,
        action: Int = this.action,
        time: String? = this.time,
        offset: TimeSpan? = this.offset
    ): TimeEntry {
        return TimeEntry(
            person = person,
            action = action,
            time = time,
            location = location,
            activity = activity,
            project = project,
            note = note,
            clockInOutReminderTime = clockInOutReminderTime,
            autoClockOutTime = autoClockOutTime,
            facePhoto = facePhoto,
            faceRecognised = faceRecognised
        ).apply {
            this.offset = offset
            this.localTime = this@TimeEntry.localTime
            this.faceSimilarity = this@TimeEntry.faceSimilarity
            this.timeEntryId = this@TimeEntry.timeEntryId
            this.time = time
            this.breakId = this@TimeEntry.breakId
            this.metaData = this@TimeEntry.metaData
        }
    }

    /**
     * Reads timeDate, so each call parses time.
     */
    override fun toString(): String {
        return "TimeEntry(id=${this.timeEntryId}, action=${this.action}, timeDate=${this.timeDate}, breakId=${this.breakId}, personId=${this.person?.uuid}, status=${this.status})"
    }

    /**
     * Mutates and returns the receiver itself rather than a copy, so callers that still need the
     * full entry must call fullCopy first. Activity and project ids are resolved from the objects
     * before anything else is cleared, and the action becomes UNDEFINED.
     */
    fun patchEntry(): TimeEntry {
        person = null
        metaData = null
        activityId = activity?.activityId ?: activityId
        projectId = project?.projectId ?: projectId

        action = UNDEFINED
        createdAt = null
        updatedAt = null
        clockInOutReminderTime = null
        autoClockOutTime = null
        organizationId = null
        faceRecognised = null
        isAutomatic = null
        isManual = null
        isOffline = null
        isUnusual = null
        return this
    }

    /**
     * Missing id, person and time become empty strings. Activity, project, location and face data
     * are not stored, so mapping back through UploadTimeEntryEntity.mapToTimeEntry loses them.
     */
    fun mapToUploadTimeEntryEntity(): UploadTimeEntryEntity {
        return UploadTimeEntryEntity(
            offset = offset?.toIsoDateTimeSpanFormat(),
            meta_data = metaData?.toJson(),
            updated_at = updatedAt?.toIsoDateTimeFormat(),
            status = status,
            client_type = clientType,
            group_id = groupId,
            time_entry_id = timeEntryId ?: "",
            is_offline = isOffline.toLong(),
            organization_id = organizationId,
            created_at = createdAt?.toIsoDateTimeFormat(),
            belongs_to_date = belongsToDate?.toIsoDateTimeFormat(),
            person_id = person?.uuid ?: "",
            time = time ?: "",
            action = action.toLong(),
            note = note,
            null,
            0L
        )
    }

    /**
     * personId comes from the caller, not from person. Activity and project ids prefer the objects
     * and fall back to the plain id fields, mirroring LastTimeEntryEntity.mapToTimeEntry.
     */
    fun mapToLastTimeEntryEntity(personId: String): LastTimeEntryEntity {
        return LastTimeEntryEntity(
            offset = offset?.toIsoDateTimeSpanFormat(),
            updated_at = updatedAt?.toIsoDateTimeFormat(),
            status = status,
            client_type = clientType,
            group_id = groupId,
            time_entry_id = timeEntryId ?: "",
            is_offline = isOffline.toLong(),
            organization_id = organizationId,
            created_at = createdAt?.toIsoDateTimeFormat(),
            belongs_to_date = belongsToDate?.toIsoDateTimeFormat(),
            person_id = personId,
            time = time ?: "",
            action = action.toLong(),
            note = note,
            activity_id = activity?.activityId ?: activityId,
            activity_name = activity?.name,
            activity_color = activity?.color,
            project_id = project?.projectId ?: projectId,
            project_name = project?.name
        )
    }

    /**
     * Combines the same eleven constructor properties that equals compares, with 31 as the
     * multiplier and 0 for nulls. Because they are var, changing one while the entry sits in a
     * hashed collection changes its hash.
     */
    override fun hashCode(): Int {
        var result = person?.hashCode() ?: 0
        result = 31 * result + action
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

    /**
     * Two entries differing only in body properties, such as timeEntryId or status, are equal
     * here.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimeEntry) return false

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
