/*
 * Reloads the interactor's activities for each string emitted into this collector, then maps the
 * shared activity list into view models and shows it in a dropdown on the main dispatcher.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.ActivityViewModel

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class ActivitySearchCollector<T>(private val interactor: TimeEntryDetailsInteractor) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        interactor.errorBag.wrapTask {
            interactor.loadActivities()
        }
        withContext(interactor.mainDispatcher) {
            // Nothing is shown while no view model is attached.
            interactor.viewModel?.showSelectActivityDropdown(
                interactor.activityList.map { activity ->
                    with(ActivityViewModel) { activity.toActivityViewModel() }
                }
            )
        }
    }
}
