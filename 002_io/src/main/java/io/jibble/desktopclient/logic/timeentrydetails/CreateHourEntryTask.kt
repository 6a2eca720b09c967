package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.HourEntry
import kotlinx.coroutines.withContext

internal class CreateHourEntryTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val hourEntry: HourEntry,
    private val personId: String
) {

    suspend fun run() {
        try {
            // Only an Error is caught here; other exceptions skip the cleanup below and reach the
            // caller.
            val response = withContext(interactor.ioDispatcher) {
                HourEntrySaveTask(interactor, hourEntry, personId).run()
            }
            // A null response leaves the details open and notifies no delegate.
            if (response != null) {
                interactor.createDelegate?.hourEntryCreated()
                interactor.createDelegate?.dismissTimeEntryDetails()
            }
        } catch (e: Error) {
            interactor.errorBag.addError(e)
        }
        // Reached after success or a caught Error, so the indicator is hidden and errors shown
        // either way.
        interactor.viewModel?.showClockActionActivityIndicator(false)
        interactor.presentErrors()
    }
}
