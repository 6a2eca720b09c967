/*
 * Stores whether kiosk mode is on, then publishes a ChangeAppMode notification with no payload so
 * subscribers can react.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.PubSubServiceContract

class SwitchAppModeUseCase(
    private val devicePreferencesService: DevicePreferencesService,
    private val pubSubService: PubSubServiceContract,
) {
    fun switchToKioskMode() = switchKioskMode(true)

    fun switchToPersonalMode() = switchKioskMode(false)

    private fun switchKioskMode(mode: Boolean) {
        // The preference is saved before publishing, so subscribers that read it see the new mode.
        devicePreferencesService.saveKioskModeEnabled(mode)
        pubSubService.publish(PubSubNotification.ChangeAppMode, null)
    }
}
