/*
 * Builds the display model for one kiosk person row from a KioskPerson, adding an avatar URL and a
 * menu-open flag that the caller supplies.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.extension.nameInitials

data class KioskNFCTagPersonUI(
    val id: String,
    val name: String,
    val position: String?,
    val avatarUrl: String?,
    val initials: String,
    val hasNfcTag: Boolean,
    val menuExpanded: Boolean = false,
) {
    companion object {
        /**
         * A blank position becomes null, initials come from nameInitials on the name, and
         * hasNfcTag is true only when nfcToken is non-empty. This extension sits inside the
         * companion object, so code outside the class must import it to call it.
         */
        fun KioskPerson.toKioskNFCTagPersonUI(
            avatarUrl: String?,
            menuExpanded: Boolean = false,
        ): KioskNFCTagPersonUI =
            KioskNFCTagPersonUI(
                id = uuid,
                name = name,
                position = position?.takeIf { it.isNotBlank() },
                avatarUrl = avatarUrl,
                initials = name.nameInitials(),
                hasNfcTag = nfcToken.isNotEmpty(),
                menuExpanded = menuExpanded,
            )
    }
}
