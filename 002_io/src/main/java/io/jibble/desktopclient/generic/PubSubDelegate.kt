/*
 * Callback that receives a published notification and an optional untyped attachment.
 */
package io.jibble.desktopclient.generic

interface PubSubDelegate {
    fun notificationPublished(notification: PubSubNotification, attachment: Any?)
}
