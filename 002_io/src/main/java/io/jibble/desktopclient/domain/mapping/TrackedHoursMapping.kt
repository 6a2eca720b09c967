/*
 * Serializable record of tracked hours with its break entries; all durations are kept as strings.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

/**
 * Only added has a default, so it alone may be missing when decoded.
 */
@Serializable
data class TrackedHoursMapping(
    val added: String? = null,
    val breaks: List<BreakMapping>,
    val total: String,
    val worked: String,
    val totalBreakTime: String,
)
