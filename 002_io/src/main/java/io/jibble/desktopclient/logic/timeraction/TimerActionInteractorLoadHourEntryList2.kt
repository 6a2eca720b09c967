/*
 * Loads one person's hour entries for the interactor's selected date and stores them on the
 * interactor, inside the error bag's wrapped task.
 */
package io.jibble.desktopclient.logic.timeraction

import kotlinx.coroutines.CoroutineScope

internal class TimerActionInteractorLoadHourEntryList2(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask {
            // The date goes to the repository as an ISO-formatted string; if the call throws, the
            // old list stays.
            interactor.hourEntryList = interactor.hourEntryRepository.getHourEntryForDay(
                personId = personId,
                selectedDate = interactor.selectedDate.toIsoDateFormat(),
            )
        }
    }
}
