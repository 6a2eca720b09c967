/*
 * Starts loadAllData in a new coroutine on the given scope and returns without waiting for it.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun LastTimeEntryInteractor.launchLoadAll(scope: CoroutineScope) {
    scope.launch { loadAllData() }
}
