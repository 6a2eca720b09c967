/*
 * Each interactor keeps at most one pending dismiss job, so a newer toast restarts the five-second
 * timer.
 */
package io.jibble.desktopclient.logic.kiosk

import java.util.Collections
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Weak keys let interactors be collected, and the synchronized wrapper serializes access.
 */
private val toastDismissJobs: MutableMap<KioskInteractor, Job> =
    Collections.synchronizedMap(WeakHashMap<KioskInteractor, Job>())

fun KioskInteractor.presentClockActionToast() {
    // Hide the toast again after five seconds
    toastDismissJobs.remove(this)?.cancel()
    toastDismissJobs[this] = scope.launch {
        delay(5000)
        viewModel?.dismissClockActionToast()
    }
}
