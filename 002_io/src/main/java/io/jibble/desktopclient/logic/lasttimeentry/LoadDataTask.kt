/*
 * Runs the background session load inside errorBag.wrapTask and suspends until that call returns.
 */
package io.jibble.desktopclient.logic.lasttimeentry

internal suspend fun LastTimeEntryInteractor.loadDataTask() {
    errorBag.wrapTask { loadSessionInBackground() }
}
