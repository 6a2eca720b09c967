/*
 * Suspending block that loads one person's conflicting time entries, then shows the
 * conflicting-entries view.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class LoadConflictingTimeEntriesBlock(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(scope) {
            interactor.loadConflictingTimeEntries(personId)
            // Loading stays on the caller's dispatcher; only presenting switches to the main
            // dispatcher, after loading completes.
            withContext(interactor.mainDispatcher) { interactor.presentConflictingTimeEntriesView() }
        }
    }
}
