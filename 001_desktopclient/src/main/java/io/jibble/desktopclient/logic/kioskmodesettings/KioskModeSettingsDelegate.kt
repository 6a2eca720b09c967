/*
 * Single callback invoked when the mode settings are dismissed.
 */
package io.jibble.desktopclient.logic.kioskmodesettings

interface KioskModeSettingsDelegate {
    fun modeSettingsDismissed()
}
