/*
 * Decodes a kiosk's required id and optional name, then converts them into the domain KioskSetup.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.KioskSetup
import kotlinx.serialization.Serializable

@Serializable
data class KioskSetupMapping(
    val id: String,
    val name: String? = null,
) {
    fun toKioskSetup(): KioskSetup = KioskSetup(id, name)
}
