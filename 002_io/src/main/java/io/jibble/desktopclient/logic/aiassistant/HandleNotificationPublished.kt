/*
 * Reacts to published notifications. An organization change reloads the chat for the new
 * organization, and every other notification is ignored.
 */
package io.jibble.desktopclient.logic.aiassistant

import io.jibble.desktopclient.generic.PubSubNotification

@Suppress("unused")
private suspend fun AIAssistantInteractor.handleNotificationPublished(notification: PubSubNotification) {
  when (notification) {
    PubSubNotification.OrganizationChangedNotification -> reloadChatForNewOrganization()
    else -> Unit
  }
}
