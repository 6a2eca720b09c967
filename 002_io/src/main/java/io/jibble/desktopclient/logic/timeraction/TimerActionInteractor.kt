/*
 * Runs follow-up steps for timer actions. It toggles the import-pending banner, pauses five
 * seconds, syncs data under an invalid subscription, reloads data, timesheets and hour entries,
 * and re-checks network health. Results go to the nullable viewModel; calls through it are skipped
 * when it is null.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.utils.error.JibbleError
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class TimerActionInteractor {
    /**
     * Predicates that match the connection and outage subtypes of JibbleError.
     */
    private val isConnectionError: (Error) -> Boolean = { it is JibbleError.ConnectionError }
    private val isOutageError: (Error) -> Boolean = { it is JibbleError.OutageError }

    private suspend fun showImportPendingBanner(personId: String) {
        // Only the resumable-import lookup runs on ioDispatcher; the running check stays on the
        // caller's context.
        val pending = withContext(ioDispatcher) {
            importDataUseCase.hasResumableImport(personId)
        }
        // The banner is only shown for a resumable import while no import is running.
        val show = pending && importDataUseCase.isImportRunning().not()
        viewModel?.showImportPendingBannerVisible(show)
    }

    private suspend fun waitRoundingInfoPopup() {
        // Suspends for 5000 ms without blocking the thread.
        delay(5000L)
    }

    private suspend fun syncInvalidSubscription(personId: String) {
        syncDataUseCase.syncRemoteToLocalStorageInvalidSubscription(personId = personId)
    }

    private suspend fun reloadLanguageData() {
        loadData()
    }

    private suspend fun reloadConnection() {
        try {
            val isConnected = networkService.checkConnectionHealth()
            if (isConnected) {
                // The repository is told about the connection before initialize reruns.
                timeEntryRepository.detectedConnection()
                initialize()
            }
            viewModel?.showActivityIndicator(false)
            isReloading = false
        } catch (error: Error) {
            viewModel?.showActivityIndicator(false)
            isReloading = false
            errorBag.addError(error)
        } finally {
            // Resets the indicator and isReloading on every exit, including exceptions that are
            // not Error.
            viewModel?.showActivityIndicator(false)
            isReloading = false
        }
    }

    private suspend fun loadTimesheetOnUpdate(personId: String) {
        loadTimesheet(personId)
    }

    private suspend fun loadHourEntryListOnUpdate(personId: String) {
        loadHourEntryList(personId)
    }
}
