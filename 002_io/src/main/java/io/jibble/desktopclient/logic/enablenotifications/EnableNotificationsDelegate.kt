/*
 * Callback through which permission screens report the user's notification choice.
 */
package io.jibble.desktopclient.logic.enablenotifications

interface EnableNotificationsDelegate {

	fun notificationsEnabled()
	fun notificationsDenied()

}
