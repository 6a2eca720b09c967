package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.ui.ActivityViewModel.Companion.toActivityViewModel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.debounce

internal class ActivitySearchDebouncer(private val interactor: DeviceSettingsInteractor) {
    // Reloads activities once the search term has been stable for 300 ms, then refreshes the dropdown on the main dispatcher.
    suspend fun run() {
        // Terms arriving under 300 ms apart are dropped; the value itself is unused, so a typing
        // pause alone triggers a reload.
        interactor.activitySearchTerm.debounce(300L).collect { _ ->
            interactor.errorBag.wrapTask { interactor.loadActivities() }
            withContext(interactor.mainDispatcher) {
                // Skipped when no view is attached.
                interactor.viewModel?.showSelectActivityDropdown(interactor.activityList.map { it.toActivityViewModel() })
            }
        }
    }
}
