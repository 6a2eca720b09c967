/*
 * Display model for a person in the kiosk NFC assignment view, built from a KioskPerson by the
 * extension function in the companion object.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.extension.nameInitials

data class KioskNFCAssignPersonUI(
    val name: String,
    val position: String?,
    val avatarUrl: String?,
    val initials: String,
) {
    companion object {
        fun KioskPerson.toKioskNFCAssignPersonUI(avatarUrl: String?): KioskNFCAssignPersonUI {
            return KioskNFCAssignPersonUI(
                name = this.name,
                position = this.position?.takeIf { it.isNotBlank() },
                avatarUrl = avatarUrl,
                initials = this.name.nameInitials()
            )
        }
    }
}
