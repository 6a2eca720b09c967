package io.jibble.desktopclient.logic.timeentrydetails

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

internal class ProjectSearchCollector(
    private val interactor: TimeEntryDetailsInteractor,
) : FlowCollector<String> {

    // The emitted search text is not used here; each emission reloads the list and shows it on the main dispatcher.
    override suspend fun emit(value: String) {
        // The load finishes before presenting, so the dropdown reads the list after this load.
        interactor.errorBag.wrapTask(ProjectsLoader(interactor))
        // Only the view update is moved onto the main dispatcher.
        withContext(interactor.mainDispatcher, ProjectsPresenter(interactor))
    }
}
