/*
 * Fetches the person's time entries for interactor.selectedDate into timeEntryList, then calls
 * loadDisplayedTimeZone only once that list is stored.
 */
package io.jibble.desktopclient.logic.timeraction

class LoadTimeEntryListTask(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend fun execute() {
        interactor.timeEntryList = interactor.timeEntryRepository.getTimeEntries(
            personId,
            interactor.selectedDate,
        )
        interactor.loadDisplayedTimeZone()
    }
}
