/*
 * Two kiosk settings tabs: details and settings.
 */
package io.jibble.desktopclient.domain.ui

enum class KioskSettingsTab {
    DETAILS,
    SETTINGS,
}
