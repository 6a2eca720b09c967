/*
 * Declares the notification channel: register a delegate for one notification, or publish a
 * notification with an optional attachment.
 */
package io.jibble.desktopclient.service.local

import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification

interface PubSubServiceContract {

    fun subscribe(notification: PubSubNotification, delegate: PubSubDelegate)

    fun publish(notification: PubSubNotification, attachment: Any?)
}
