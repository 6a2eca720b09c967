package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.ActivityViewModel

class ActivityDropdownTask(private val interactor: TimeEntryDetailsInteractor) {

    fun run() {
        // With no view model attached, the list is not even mapped.
        interactor.getViewModel()?.showSelectActivityDropdown(
            interactor.activityList.map {
                ActivityViewModel.toActivityViewModel(it)
            }
        )
    }
}
