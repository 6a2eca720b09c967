/*
 * Converts time entries between the serialized form exchanged with the server and the domain
 * TimeEntry, in both directions. Decoding goes through timeEntry(), which builds a TimeEntry from
 * a few constructor arguments and then copies the remaining fields in an apply block, wrapping
 * string timestamps in DateTime or TimeSpan and handing nested objects to their own mappings.
 * Encoding goes through the companion's timeEntryRequestMapping, which formats dates as ISO
 * strings and fills defaults for the id and client type. Both directions share getType to turn a
 * numeric action code into a type name.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Activity
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Only isAutomatic, isOffline, isUnusual and personId have no default, so kotlinx.serialization
 * fails to decode any payload that lacks one of them; every other field may be absent and becomes
 * null.
 */
@Serializable
data class TimeEntryMapping(
    val activityId: String? = null,
    val autoClockOutTime: String? = null,
    val projectId: String? = null,
    val clockInOutReminderTime: String? = null,
    val coordinates: LocationCoordinateMapping? = null,
    val createdAt: String? = null,
    val id: String? = null,
    val isAutomatic: Boolean,
    val isFaceRecognized: Boolean? = null,
    val isManual: Boolean? = null,
    val isOffline: Boolean,
    val isUnusual: Boolean,
    val kioskId: String? = null,
    val locationId: String? = null,
    val note: String? = null,
    val organizationId: String? = null,
    val personId: String,
    val picture: PictureMapping? = null,
    val platform: TimeEntryPlatformMapping? = null,
    val clientType: String? = null,
    val status: String? = null,
    val originalTime: String? = null,
    val time: String? = null,
    val offset: String? = null,
    val type: String? = null,
    val updatedAt: String? = null,
    val activity: ActivityMapping? = null,
    val project: ProjectMapping? = null,
    val person: PersonMapping? = null,
    val faceSimilarity: Double? = null,
    val breakId: String? = null,
    val localTime: String? = null,
    val localOriginalTime: String? = null,
    val groupId: String? = null,
    val isOutsideGeofence: Boolean? = null,
    val isManualLocation: Boolean? = null,
) {


    /**
     * A missing nested person falls back to a Person built from personId alone, and a missing type
     * falls back to getType(0), so an entry with no type decodes as "Out"; facePhoto is always
     * left null.
     */
    fun timeEntry() = TimeEntry(
        person = person?.person() ?: Person(personId),
        type = type ?: getType(action = 0) ?: "",
        time = time,
        location = coordinates?.toLocationCoordinate(),
        activity = parseActivityMapping(),
        project = project?.project(),
        note = note,
        clockInOutReminderTime = clockInOutReminderTime?.let { DateTime(it) },
        autoClockOutTime = autoClockOutTime?.let { DateTime(it) },
        facePhoto = null,
        faceRecognised = isFaceRecognized
    ).apply {
        // originalTime stays a raw string, unlike the other timestamps, which are wrapped in
        // DateTime.
        originalTime = this@TimeEntryMapping.originalTime
        localTime = this@TimeEntryMapping.localTime?.let { DateTime(it) }
        localOriginalTime = this@TimeEntryMapping.localOriginalTime?.let { DateTime(it) }
        offset = this@TimeEntryMapping.offset?.let { TimeSpan(it) }
        faceSimilarity = null
        updatedAt = this@TimeEntryMapping.updatedAt?.let { DateTime(it) }
        status = this@TimeEntryMapping.status
        breakId = this@TimeEntryMapping.breakId
        activityId = this@TimeEntryMapping.activityId
        projectId = this@TimeEntryMapping.projectId
        groupId = this@TimeEntryMapping.groupId
        picture = this@TimeEntryMapping.picture?.picture()
        clientType = this@TimeEntryMapping.clientType
        timeEntryId = this@TimeEntryMapping.id
        isAutomatic = this@TimeEntryMapping.isAutomatic
        isManual = this@TimeEntryMapping.isManual
        isOffline = this@TimeEntryMapping.isOffline
        isUnusual = this@TimeEntryMapping.isUnusual
        kioskId = this@TimeEntryMapping.kioskId
        locationId = this@TimeEntryMapping.locationId
        organizationId = this@TimeEntryMapping.organizationId
        createdAt = this@TimeEntryMapping.createdAt?.let { DateTime(it) }
        // belongsToDate is never filled from the payload, so it is always null on decoded entries.
        belongsToDate = null
        // The Double similarity is narrowed to Float, so some precision can be lost; with no value
        // the field stays null.
        faceSimilarity = this@TimeEntryMapping.faceSimilarity?.toFloat()
        metaData = this@TimeEntryMapping.platform?.mapToTimeEntryPlatform()
        // Absent geofence and manual-location flags become false, so decoded entries never carry
        // null for these two.
        isOutsideGeofence = this@TimeEntryMapping.isOutsideGeofence ?: false
        isManualLocation = this@TimeEntryMapping.isManualLocation ?: false
    }

    private fun parseActivityMapping(): Activity? {
        return activity?.activity()
    }

    companion object {


        /**
         * Builds the request body from a domain entry; unlike decoding, the type comes from the
         * entry's numeric action, not from a stored type string.
         */
        fun timeEntryRequestMapping(timeEntry: TimeEntry): TimeEntryRequestMapping {
            val projectUuid = timeEntry.project?.projectId
            val activityUuid = timeEntry.activity?.activityId
            // Platform details are sent only when the entry has metaData; each field is read
            // through the entry's own accessors.
            val platform: TimeEntryPlatformMapping? = if (timeEntry.metaData != null) {
                TimeEntryPlatformMapping(
                    clientVersion = timeEntry.clientVersion(),
                    deviceModel = timeEntry.deviceModel(),
                    deviceName = timeEntry.deviceName(),
                    deviceId = timeEntry.deviceId(),
                    os = timeEntry.osName(),
                    eventId = timeEntry.eventId()
                )
            } else {
                null
            }

            // Empty activity or project ids become null, so "" is never sent as an id. An entry
            // with no timeEntryId gets a fresh random UUID, so two calls on the same id-less entry
            // produce different ids. clientType defaults to "Android", and an action outside 0 to
            // 4 gives a null type.
            return TimeEntryRequestMapping(
                activityId = activityUuid?.ifEmpty { null },
                autoClockOutTime = timeEntry.autoClockOutTime?.toIsoDateTimeFormat(),
                projectId = projectUuid?.ifEmpty { null },
                clockInOutReminderTime = timeEntry.clockInOutReminderTime?.toIsoDateTimeFormat(),
                coordinates = timeEntry.location?.let { LocationCoordinateMapping.toLocationCoordinateMapping(it) },
                createdAt = timeEntry.createdAt?.toIsoDateTimeFormat(),
                id = timeEntry.timeEntryId ?: UUID.randomUUID()
                    .toString(),
                isFaceRecognized = timeEntry.faceRecognised,
                isOffline = (timeEntry.isOffline),
                kioskId = timeEntry.kioskId,
                locationId = timeEntry.locationId,
                note = timeEntry.note,
                organizationId = timeEntry.organizationId,
                personId = timeEntry.person?.uuid,
                picture = PictureMapping.mapToPictureMapping(timeEntry.picture),
                platform = platform,
                clientType = timeEntry.clientType ?: "Android",
                status = timeEntry.status,
                time = timeEntry.timeDate?.toIsoDateTimeFormat(),
                type = getType(action = timeEntry.action),
                updatedAt = timeEntry.updatedAt?.toIsoDateTimeFormat(),
                breakId = timeEntry.breakId,
                offset = timeEntry.offset?.toIsoDateTimeSpanFormat(),
                address = timeEntry.locationAddress,
                groupId = timeEntry.groupId,
            )
        }


        // Maps a numeric action code to the server's entry type name
        private fun getType(action: Int) = when (action) {
            // Codes 1, 2 and 4 all yield "In", so the type name alone cannot tell which of those
            // three actions produced it.
            0 -> "Out"
            1 -> "In"
            2 -> "In"
            3 -> "StartBreak"
            4 -> "In"
            else -> null
        }
    }
}
