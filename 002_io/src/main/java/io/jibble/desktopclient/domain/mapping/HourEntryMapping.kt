/*
 * Converts hour entries between the domain HourEntry and a serializable wire shape. One function
 * builds a create request, one builds the smaller update payload, and one maps a server response
 * back to HourEntry. The three conversion functions are extension functions on the companion
 * object, so callers reach them through the companion, for example by importing them from it.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.HourEntry
import io.jibble.desktopclient.domain.TimeSpan
import kotlinx.serialization.Serializable

@Serializable
data class HourEntryMapping(
    var id: String? = null,
    val activityId: String?,
    val projectId: String?,
    val locationId: String?,
    val note: String?,
    val status: String? = null,
    val isLocked: Boolean,
    val organizationId: String? = null,
    val personId: String,
    val platform: TimeEntryPlatformMapping?,
    val clientType: String?,
    val duration: String?,
    val date: String,
    val activity: ActivityMapping? = null,
    val project: ProjectMapping? = null,
    val updatedAt: String? = null,
    val createdAt: String? = null
) {
    companion object {
        /**
         * The person id comes from the argument, not from the entry. Activity, project, updatedAt
         * and createdAt are left at their defaults, so only the ids of the activity and project
         * are sent.
         */
        fun HourEntry.hourEntryRequestMapping(personUuid: String): HourEntryMapping {
            // Platform details are attached only when the entry has metaData; otherwise platform
            // is null.
            val platformMapping = metaData?.let {
                TimeEntryPlatformMapping(
                    deviceModel = deviceModel(),
                    deviceName = deviceName(),
                    deviceId = deviceId(),
                    os = osName(),
                    clientVersion = clientVersion(),
                )
            }
            return HourEntryMapping(
                id = id,
                activityId = activity?.activityId,
                projectId = project?.projectId,
                locationId = location?.id,
                note = note,
                status = status,
                isLocked = isLocked,
                organizationId = organizationId,
                personId = personUuid,
                platform = platformMapping,
                clientType = clientType,
                duration = duration?.toIsoFormat(),
                date = date.toIsoDateFormat()

            )
        }

        /**
         * Nested activity and project objects become domain objects, and createdAt is not carried
         * over.
         */
        fun HourEntryMapping.mapToHourEntry(): HourEntry {
            return HourEntry(
                activity = activity?.activity(),
                project = project?.project(),
                duration = duration?.let { TimeSpan(it) },
                updatedAt = updatedAt?.let { DateTime(it) },
                metaData = platform?.mapToTimeEntryPlatform(),
                clientType = clientType,
                isLocked = isLocked,
                date = DateTime(date, 1),
                locationId = locationId,
                note = note,
                organizationId = organizationId,
                status = status,
                id = id
            )
        }

        /**
         * The arguments are positional, so their order must match the UpdateHourEntryMapping
         * constructor.
         */
        fun HourEntry.hourEntryUpdateRequestMapping(): UpdateHourEntryMapping {
            return UpdateHourEntryMapping(
                activity?.activityId,
                project?.projectId,
                note,
                status,
                duration?.toIsoFormat(),
                date.toIsoDateFormat(),
                locationId
            )
        }
    }

}
