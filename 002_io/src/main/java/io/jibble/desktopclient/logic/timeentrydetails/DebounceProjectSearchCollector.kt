/*
 * Collects search terms from a flow, running the interactor's debounced project search under its
 * error bag and then applying the update on the main dispatcher.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext

/**
 * FlowCollector for project search debouncing.
 * Emits search term → calls debounceProjectSearch → withContext(mainDispatcher) → debounceProjectSearchUpdate.
 */
internal class DebounceProjectSearchCollector(
    private val interactor: TimeEntryDetailsInteractor,
) : FlowCollector<String> {
    override suspend fun emit(searchTerm: String) {
        interactor.errorBag.wrapTask {
            interactor.debounceProjectSearch()
        }
        // Only the update step switches to the main dispatcher; the search above stays on the
        // collector's context.
        withContext(interactor.mainDispatcher) {
            interactor.debounceProjectSearchUpdate()
        }
    }
}
