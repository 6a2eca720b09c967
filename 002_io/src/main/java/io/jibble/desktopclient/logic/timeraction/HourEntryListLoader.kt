/*
 * Loads a person's hour entry list into the interactor and then presents it.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.withContext

internal class HourEntryListLoader internal constructor(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend operator fun invoke() {
        interactor.loadHourEntryList(personId)
        // Presentation starts only after loading returns, and it runs on the main dispatcher.
        withContext(interactor.mainDispatcher) {
            interactor.presentHourEntries()
        }
    }
}
