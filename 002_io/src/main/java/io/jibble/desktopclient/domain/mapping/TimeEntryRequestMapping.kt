/*
 * Describes a time entry as a serializable request body. Every field is nullable and defaults to
 * null, so callers set only the values they have, and kotlinx.serialization turns the instance
 * into the payload.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.Serializable

/**
 * activityId and projectId are written even when left null, so the payload always carries both
 * keys. Other fields left at their null default are dropped unless the format encodes defaults.
 * Only id and picture are var, so they can be reassigned after construction.
 */
@Serializable
data class TimeEntryRequestMapping(
    // Optional
    @EncodeDefault(EncodeDefault.Mode.ALWAYS)
    val activityId: String? = null,
    val autoClockOutTime: String? = null,
    @EncodeDefault(EncodeDefault.Mode.ALWAYS)
    val projectId: String? = null,
    val clockInOutReminderTime: String? = null,
    val coordinates: LocationCoordinateMapping? = null,
    val createdAt: String? = null,
    var id: String? = null,
    val isFaceRecognized: Boolean? = null,
    val isOffline: Boolean? = null,
    val kioskId: String? = null,
    val locationId: String? = null,
    val note: String? = null,
    val organizationId: String? = null,
    val personId: String? = null,
    var picture: PictureMapping? = null,
    val platform: TimeEntryPlatformMapping? = null,
    val clientType: String? = null,
    val status: String? = null,
    val time: String? = null,
    val type: String? = null,
    val updatedAt: String? = null,

    val breakId: String? = null,
    val offset: String? = null,
    val address: String? = null,
    val groupId: String? = null
)
