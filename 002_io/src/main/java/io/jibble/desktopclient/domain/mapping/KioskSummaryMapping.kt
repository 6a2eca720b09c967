/*
 * Decodes a kiosk summary whose id, name and people count are all required fields.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.KioskSetup
import kotlinx.serialization.Serializable

@Serializable
data class KioskSummaryMapping(
    val id: String,
    val name: String,
    val totalPeople: Int,
) {
    /**
     * Passes totalPeople to KioskSetup as its third positional argument.
     */
    fun kioskSetup(): KioskSetup = KioskSetup(id, name, totalPeople)
}
