/*
 * Serializable wrapper that nests one time entry request under a model field.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class SpeedTimeEntryRequestMapping(
    val model: TimeEntryRequestMapping
) {
}
