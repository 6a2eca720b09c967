/*
 * Handles the Windows notification choice. Allowing stores the enabled flag in device preferences,
 * opens the Windows notification settings page through its ms-settings URI, then tells the
 * delegate; denying only tells the delegate.
 */
package io.jibble.desktopclient.logic.enablenotifications.windows

import io.jibble.desktopclient.logic.enablenotifications.EnableNotificationsDelegate
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.system.SystemService

import java.net.URI

class EnableNotificationsWindowsInteractor(
	private val devicePreferencesService: DevicePreferencesService,
	private val systemService: SystemService,
	private val delegate: EnableNotificationsDelegate
) {

	fun allowNotifications() {
		devicePreferencesService.saveNotificationsEnabled(true)
		SystemService.openUrlInBrowser(URI("ms-settings:notifications"))
		delegate.notificationsEnabled()
	}

	fun denyNotifications() {
		delegate.notificationsDenied()
	}

}
