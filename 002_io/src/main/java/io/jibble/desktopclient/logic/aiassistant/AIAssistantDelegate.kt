/*
 * Callback the assistant screen's owner implements to learn when it closes.
 */
package io.jibble.desktopclient.logic.aiassistant

interface AIAssistantDelegate {
  fun aiAssistantScreenClosed()
}
