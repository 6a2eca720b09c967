package io.jibble.desktopclient.logic.kiosk

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Only schedules the dismissal; this does not show the toast.
 */
fun KioskInteractor.presentClockActionToast() {
    // Hide the toast again after five seconds
    scope.launch {
        delay(5000)
        // If viewModel is null after the delay, nothing is dismissed.
        viewModel?.dismissClockActionToast()
    }
}
