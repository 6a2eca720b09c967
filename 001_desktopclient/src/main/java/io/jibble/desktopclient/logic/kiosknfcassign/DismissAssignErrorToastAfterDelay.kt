/*
 * Waits four seconds, clears the stored toast job, then hides the assign error toast.
 */
package io.jibble.desktopclient.logic.kiosknfcassign

import kotlinx.coroutines.delay

suspend fun KioskNFCAssignInteractor.dismissAssignErrorToastAfterDelay() {
    delay(4000)
    errorToastJob = null
    viewModel?.dismissAssignErrorToast()
}
