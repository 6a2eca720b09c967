package io.jibble.desktopclient.logic.timeentrydetails

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class EndBreakProjectSearchCollector(
    private val interactor: TimeEntryDetailsInteractor,
) : FlowCollector<String> {

    // The emitted search text is not used here; each emission reloads the list and shows it on the main dispatcher.
    override suspend fun emit(value: String) {
        // The load finishes before the dropdown is shown, so the presenter reads the list after
        // this load.
        interactor.errorBag.wrapTask(EndBreakProjectsLoader(interactor))
        // Switching here keeps the view call on the main dispatcher while the load runs on the
        // caller's.
        withContext(interactor.mainDispatcher, EndBreakProjectsPresenter(interactor))
    }
}
