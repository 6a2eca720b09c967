package io.jibble.desktopclient.logic.timeentrydetails

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class LocationSearchCollector(
    private val interactor: TimeEntryDetailsInteractor,
) : FlowCollector<String> {

    // The emitted search text is not used here; each emission reloads the list and shows it on the main dispatcher.
    override suspend fun emit(value: String) {
        // Loading comes first so the presenter below reads the list after this load.
        interactor.errorBag.wrapTask(LocationsLoader(interactor))
        // The view is updated only on the main dispatcher, after the load returns.
        withContext(interactor.mainDispatcher, LocationsPresenter(interactor))
    }
}
