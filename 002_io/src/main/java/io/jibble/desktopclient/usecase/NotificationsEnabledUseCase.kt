/*
 * Decides whether notifications are enabled: on Windows from a stored device preference, and on
 * other systems from what the native API reports.
 */
package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.platform.NativeAPIInterface
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.system.SystemService

class NotificationsEnabledUseCase(
    private val systemService: SystemService,
    private val devicePreferencesService: DevicePreferencesService,
    private val nativeAPI: NativeAPIInterface
) {

    fun isEnabled(): Boolean =
        if (systemService.isWindows()) {
            devicePreferencesService.loadNotificationsEnabled(true)
        } else {
            // On non-Windows systems the stored preference is not consulted at all.
            nativeAPI.canShowNotifications()
        }
}
