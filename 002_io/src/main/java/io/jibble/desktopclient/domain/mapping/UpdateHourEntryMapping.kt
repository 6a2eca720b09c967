/*
 * Holds the fields sent to update an hour entry; date is required, and status and duration must
 * always be given, even as null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

/**
 * The opt-in is needed for EncodeDefault, which writes the four defaulted fields even when they
 * are null.
 */
@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class UpdateHourEntryMapping(
    @EncodeDefault(EncodeDefault.Mode.ALWAYS)
    val activityId: String? = null,
    @EncodeDefault(EncodeDefault.Mode.ALWAYS)
    val projectId: String? = null,
    @EncodeDefault(EncodeDefault.Mode.ALWAYS)
    val note: String? = null,
    val status: String?,
    val duration: String?,
    val date: String,
    @EncodeDefault(EncodeDefault.Mode.ALWAYS)
    val locationId: String? = null
)
