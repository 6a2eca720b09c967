/*
 * Serializable device and client description where every field defaults to null, so missing keys
 * decode to null; only deviceId can be reassigned.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class TimeEntryPlatform(
    val deviceModel: String? = null,
    val deviceName: String? = null,
    var deviceId: String? = null,
    val os: String? = null,
    val clientVersion: String? = null,
    val eventId: String? = null
)
