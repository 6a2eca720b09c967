/*
 * Receives power and session events registered through startPowerListener(callback).
 */
package io.jibble.desktopclient.platform

interface PowerListenerCallback {
  fun onSleep()

  fun onWakeUp()

  fun onLock()

  fun onUnlock()

  fun onShutdown()
}
