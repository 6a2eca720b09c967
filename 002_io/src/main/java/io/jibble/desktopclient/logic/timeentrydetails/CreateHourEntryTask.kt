package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.HourEntry
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.withContext

internal class CreateHourEntryTask(
    private val interactor: TimeEntryDetailsInteractor,
    private val hourEntry: HourEntry,
    private val personId: String
) {

    suspend fun run() {
        try {
            // Errors and other exceptions are caught here; only cancellation skips the cleanup
            // below and reaches the caller.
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
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            interactor.errorBag.addError(Error(e.message, e))
        }
        // Reached after success or a caught failure, so the indicator is hidden and errors shown
        // either way.
        interactor.viewModel?.showClockActionActivityIndicator(false)
        interactor.presentErrors()
    }
}
