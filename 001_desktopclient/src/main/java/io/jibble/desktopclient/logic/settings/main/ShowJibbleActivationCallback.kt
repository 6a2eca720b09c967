/*
 * Brings the Jibble window forward when the user activates a notification, by calling
 * interactor.showJibble.
 */
package io.jibble.desktopclient.logic.settings.main

import io.jibble.desktopclient.platform.NotificationActivationCallback

internal class ShowJibbleActivationCallback(
  private val interactor: MainInteractor,
) : NotificationActivationCallback {

  override fun onNotificationActivated() {
    interactor.showJibble()
  }
}
