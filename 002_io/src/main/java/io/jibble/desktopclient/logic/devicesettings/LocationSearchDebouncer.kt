package io.jibble.desktopclient.logic.devicesettings

import io.jibble.desktopclient.domain.ui.LocationViewModel.Companion.toLocationViewModel
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.debounce

internal class LocationSearchDebouncer(private val interactor: DeviceSettingsInteractor) {
    // Reloads locations once the search term has been stable for 300 ms, then refreshes the dropdown with the default location marked.
    suspend fun run() {
        // Only a 300 ms typing pause triggers a reload; the term value is unused.
        interactor.locationSearchTerm.debounce(300L).collect { _ ->
            interactor.errorBag.wrapTask { interactor.loadLocations() }
            withContext(interactor.mainDispatcher) {
                // Flags entries whose id matches the default location; nothing is shown without an
                // attached view.
                interactor.viewModel?.showSelectLocationDropdown(interactor.locationList.map { it.toLocationViewModel(it.id == interactor.selectedDefaultLocation?.id) })
            }
        }
    }
}
