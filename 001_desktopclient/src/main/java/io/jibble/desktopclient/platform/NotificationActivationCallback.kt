/*
 * Callback passed to setNotificationActivationCallback; its single method takes no arguments.
 */
package io.jibble.desktopclient.platform

interface NotificationActivationCallback {
    fun onNotificationActivated();
}
