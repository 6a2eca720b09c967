/*
 * Serializable kiosk-creation request: only name and masterPinCode must be given, while locationId
 * defaults to null and people and groups default to empty lists.
 */
package io.jibble.desktopclient.domain.mapping

import kotlinx.serialization.Serializable

@Serializable
data class CreateKioskRequestMapping(
    val name: String,
    val masterPinCode: String,
    val locationId: String? = null,
    val people: List<CreateKioskPersonMapping> = emptyList(),
    val groups: List<CreateKioskGroupMapping> = emptyList()
)
