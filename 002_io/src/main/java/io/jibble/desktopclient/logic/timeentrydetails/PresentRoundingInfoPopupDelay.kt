/*
 * Suspends the calling coroutine for five seconds without blocking its thread.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import kotlinx.coroutines.delay

suspend fun presentRoundingInfoPopupDelay() {
  delay(5000)
}
