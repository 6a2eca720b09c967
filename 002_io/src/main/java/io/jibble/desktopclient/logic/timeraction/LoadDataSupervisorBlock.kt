/*
 * Suspending block that starts one person's data loads as parallel child coroutines of the given
 * scope. It returns only the job that loads and presents the timesheet.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LoadDataSupervisorBlock(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) : suspend (CoroutineScope) -> Job {
    override suspend fun invoke(scope: CoroutineScope): Job {
        with(scope) {
            launch(block = LoadDataBlock1(interactor))
            launch(block = LoadDataBlock2(interactor))
            launch(block = LoadDataBlock3(interactor, personId))
            launch(block = LoadDataBlock4(interactor, personId))
            // Breaks load before the time entry list, and LoadDataBlock5 runs on the main
            // dispatcher only after both finish.
            launch {
                interactor.loadBreaks(personId)
                interactor.loadTimeEntryList(personId)
                withContext(interactor.mainDispatcher, LoadDataBlock5(interactor))
            }
            // Only this job is returned, so a caller can wait for the timesheet alone while the
            // other launches keep running under the scope.
            return launch {
                interactor.loadTimesheet(personId)
                withContext(interactor.mainDispatcher) { interactor.presentTimesheet() }
            }
        }
    }
}
