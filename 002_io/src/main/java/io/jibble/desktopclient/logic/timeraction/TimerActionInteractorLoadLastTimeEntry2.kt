/*
 * Reloads the person's last time entry into the interactor, then publishes it to subscribers, with
 * both steps inside the error bag's wrapped task.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.generic.PubSubNotification
import kotlinx.coroutines.CoroutineScope

internal class TimerActionInteractorLoadLastTimeEntry2(
    private val interactor: TimerActionInteractor,
    private val personId: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask {
            interactor.lastTimeEntry = interactor.timeEntryRepository.loadLastTimeEntry(
                personUuid = personId,
            )

            // Publishing comes after the assignment, so subscribers get the freshly loaded entry;
            // if loading throws, nothing is published.
            interactor.pubSubService.publish(
                PubSubNotification.LastTimeEntryUpdatedNotification,
                interactor.lastTimeEntry
            )
        }
    }
}
