/*
 * Serializable kiosk update payload holding an optional name, people list and groups list, each
 * defaulting to null.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class UpdateKioskRequestMapping(
    val name: String? = null,
    val people: List<CreateKioskPersonMapping>? = null,
    val groups: List<CreateKioskGroupMapping>? = null,
)
