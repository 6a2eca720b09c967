/*
 * Handles a scanned NFC token for one person by saving it off the main flow, then either returning
 * to the tap prompt with an error or marking success, logging analytics, notifying the delegate
 * and presenting the next person.
 */
package io.jibble.desktopclient.logic.kiosknfcassign

import io.jibble.desktopclient.domain.AssignMode
import io.jibble.desktopclient.domain.KioskPerson
import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignInteractor.State
import kotlinx.coroutines.withContext

suspend fun KioskNFCAssignInteractor.handleDetectedToken(person: KioskPerson, token: String) {
    // Clear a previous error toast
    dismissAssignErrorToast()
    // Show loading
    viewModel?.showActivityIndicator(true)
    // The bag is emptied before saving, so the check below sees only errors from this save.
    errorBag.clear()

    withContext(ioDispatcher) { saveNfcTokenWrapped(person, token) }

    viewModel?.showActivityIndicator(false)

    if (errorBag.hasError()) {
        state = State.TAP_PROMPT
        presentAssignError()
        return
    }

    state = State.SUCCESS
    val event = if (mode == AssignMode.ADD) {
        "KioskNfcTagAssigned"
    } else {
        "KioskNfcTagReplaced"
    }
    analyticsService.logEvent(event)
    delegate.tagAssigned(person.uuid)
    viewModel?.showSuccessVisible(true)
    presentAssignNext()
}
