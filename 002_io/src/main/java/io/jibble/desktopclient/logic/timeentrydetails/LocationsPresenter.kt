/*
 * Turns the interactor's loaded locations into view models and shows them in the location
 * dropdown, run as a withContext block on the main dispatcher.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.LocationViewModel
import kotlinx.coroutines.CoroutineScope

internal class LocationsPresenter(
    private val interactor: TimeEntryDetailsInteractor,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        interactor.viewModel?.showSelectLocationDropdown(
            locations = interactor.locationList.map { location ->
                with(LocationViewModel) {
                    // A location is marked selected when its id equals the currently selected
                    // location's id.
                    location.toLocationViewModel(
                        isSelected = location.id == interactor.selectedLocation?.id,
                    )
                }
            },
        )
    }
}
