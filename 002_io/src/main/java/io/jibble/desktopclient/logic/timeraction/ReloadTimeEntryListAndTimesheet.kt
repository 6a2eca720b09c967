/*
 * Reloads a person's time entries, timesheet and hour entries in parallel, showing the activity
 * indicator until all three finish, then presents the data.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.reloadTimeEntryListAndTimesheet(
    personId: String,
) {
    viewModel?.showActivityIndicator(true)
    withContext(ioDispatcher) {
        // One failing load leaves the other two running.
        supervisorScope {
            launch { loadTimeEntryList(personId) }
            launch { loadTimesheet(personId) }
            launch { loadHourEntryList(personId) }
        }
    }
    viewModel?.showActivityIndicator(false)
    presentData()
}
