/*
 * Tells the owner that the basic-mode settings screen was closed.
 */
package io.jibble.desktopclient.logic.kioskbasicmode

interface KioskBasicModeDelegate {

	fun basicModeSettingsDismissed()

}
