/*
 * Callbacks from kiosk settings. Only the name and member updates carry data; the other six take
 * no arguments.
 */
package io.jibble.desktopclient.logic.kiosksettings

interface KioskSettingsDelegate {

    fun switchToPersonalModeRequested()

    fun changeKioskRequested()

    fun changePinRequested()

    fun basicModeSettingsRequested()

    fun kioskNameUpdated(name: String)

    fun kioskMembersUpdated(hasMembers: Boolean)

    fun settingsDismissed()

    fun logOut()

}
