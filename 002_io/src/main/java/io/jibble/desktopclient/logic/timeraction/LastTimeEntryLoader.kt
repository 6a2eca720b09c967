/*
 * Suspending wrapper that asks the interactor to load the last time entry for the person ID given
 * at construction.
 */
package io.jibble.desktopclient.logic.timeraction

internal class LastTimeEntryLoader internal constructor(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend operator fun invoke() {
        interactor.loadLastTimeEntry(personId)
    }
}
