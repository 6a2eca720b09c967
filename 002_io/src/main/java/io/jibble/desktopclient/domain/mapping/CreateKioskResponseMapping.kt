/*
 * Serializable kiosk-creation response whose fields default to null, converted into a KioskSetup.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.KioskSetup
import kotlinx.serialization.Serializable

@Serializable
data class CreateKioskResponseMapping(
    val id: String? = null,
    val name: String? = null
) {
    /**
     * Passes id and name through unchanged, nulls included.
     */
    fun toKioskSetup(): KioskSetup {
        return KioskSetup(id, name)
    }
}
