/*
 * Returns the failed-upload error count from the time entry repository, reached through the shared
 * interactor.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope

internal class TimerActionInteractorLoadFailedUploadsErrorCount1FailedUploadsTimeEntryCount1(private val interactor: TimerActionInteractor) {
    suspend operator fun invoke(scope: CoroutineScope) = interactor.timeEntryRepository.getFailedUploadsErrorsCount()
}
