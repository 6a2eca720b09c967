/*
 * Outgoing settings events cover the personal-mode switch, kiosk and PIN changes, per-mode
 * settings, NFC tag management by kiosk id, name and membership updates, dismissal and logout.
 */
package io.jibble.desktopclient.logic.kiosksettings

import io.jibble.desktopclient.domain.KioskClockMode

interface KioskSettingsDelegate {
    fun switchToPersonalModeRequested()
    fun changeKioskRequested()
    fun changePinRequested()
    fun modeSettingsRequested(mode: KioskClockMode)
    fun manageNFCTagsRequested(kioskId: String)
    fun kioskNameUpdated(name: String)
    fun kioskMembersUpdated(hasMembers: Boolean)
    fun settingsDismissed()
    fun logOut()
}
