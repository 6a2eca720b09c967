/*
 * Launches the two reload steps concurrently in the caller's scope and returns only the second
 * step's Job.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun TimerActionInteractor.reloadDataOnTimeEntryUpdateScope(
    scope: CoroutineScope,
    personId: String,
): Job {
    scope.launch { reloadDataOnTimeEntryUpdateFirst(personId) }
    return scope.launch { reloadDataOnTimeEntryUpdateSecond(personId) }
}
