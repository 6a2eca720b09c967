/*
 * Reloads the interactor's end-break locations for each emitted string, then shows them in a
 * dropdown on the main dispatcher, flagging the location that matches the selected end-break
 * location.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.ui.LocationViewModel

import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector

class EndBreakLocationSearchCollector<T>(private val interactor: TimeEntryDetailsInteractor) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        interactor.errorBag.wrapTask {
            interactor.loadEndBreakLocations()
        }

        withContext(interactor.mainDispatcher) {
            interactor.viewModel?.showSelectEndBreakLocationDropdown(
                interactor.endBreakLocationList.map { location ->
                    with(LocationViewModel) {
                        // Matching is by id alone, so an entry counts as selected even when it is
                        // a different object with the same id.
                        location.toLocationViewModel(
                            location.id == interactor.selectedEndBreakLocation?.id
                        )
                    }
                }
            )
        }
    }
}
