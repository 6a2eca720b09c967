/*
 * Runs both reload steps inside a supervisorScope, which returns only after every launched child
 * has completed.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.Job
import kotlinx.coroutines.supervisorScope

internal suspend fun TimerActionInteractor.reloadDataOnTimeEntryUpdate(personId: String): Job =
    supervisorScope { reloadDataOnTimeEntryUpdateScope(this, personId) }
