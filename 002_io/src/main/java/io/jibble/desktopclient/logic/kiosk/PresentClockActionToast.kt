package io.jibble.desktopclient.logic.kiosk

import kotlinx.coroutines.delay

/**
 * Auto-dismisses the clock action toast after 3 seconds.
 */
internal suspend fun KioskInteractor.presentClockActionToast() {
    // Cancelling the calling coroutine during this delay leaves the toast on screen.
    delay(3000L)
    viewModel?.dismissClockActionToast()
}
