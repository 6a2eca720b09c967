/*
 * Serializable kiosk payload; toKioskDetails turns it into a domain KioskDetails, unwrapping the
 * people and group references.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.KioskDetails
import kotlinx.serialization.Serializable

@Serializable
data class KioskDetailsMapping(
    val id: String,
    val name: String? = null,
    val people: List<KioskPersonRefMapping> = emptyList(),
    val groups: List<KioskGroupRefMapping> = emptyList(),
) {
    /**
     * Entries whose person or group is null are dropped, so the result's lists may be shorter.
     */
    fun toKioskDetails() = KioskDetails(
        id = id,
        name = name,
        people = people.mapNotNull { it.person?.person() },
        groups = groups.mapNotNull { it.group?.personGroup() },
    )
}
