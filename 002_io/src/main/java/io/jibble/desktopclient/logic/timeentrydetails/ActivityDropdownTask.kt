/*
 * Converts the interactor's activity list to view models for the view's dropdown; with no view
 * attached nothing is shown.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.ActivityViewModel

class ActivityDropdownTask(private val interactor: TimeEntryDetailsInteractor) {

    fun run() {
        interactor.viewModel?.showSelectActivityDropdown(
            interactor.activityList.map {
                with(ActivityViewModel) { it.toActivityViewModel() }
            }
        )
    }
}
