/*
 * Decodes optional device and client details with kotlinx.serialization and copies each field
 * unchanged into a TimeEntryPlatform.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.TimeEntryPlatform
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so input that lacks any key still decodes, and that null is passed
 * on into the mapped TimeEntryPlatform.
 */
@Serializable
data class TimeEntryPlatformMapping(
    val deviceModel: String? = null,
    val deviceName: String? = null,
    val deviceId: String? = null,
    val os: String? = null,
    val clientVersion: String? = null,
    val eventId: String? = null
) {
    fun mapToTimeEntryPlatform() = TimeEntryPlatform(
        deviceModel = deviceModel,
        deviceName = deviceName,
        deviceId = deviceId,
        os = os,
        clientVersion = clientVersion,
        eventId = eventId
    )
}
