/*
 * Follows the same steps for end-break activities: each emitted string reloads the interactor's
 * end-break list inside its error bag, then shows that list as a dropdown.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.ActivityViewModel

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class EndBreakActivitySearchCollector<T>(private val interactor: TimeEntryDetailsInteractor) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        interactor.errorBag.wrapTask {
            interactor.loadEndBreakActivities()
        }

        // The list is read only after the load returns, so the dropdown gets the refreshed
        // entries.
        withContext(interactor.mainDispatcher) {
            interactor.viewModel?.showSelectEndBreakActivityDropdown(
                interactor.endBreakActivityList.map { activity ->
                    with(ActivityViewModel) { activity.toActivityViewModel() }
                }
            )
        }
    }
}
