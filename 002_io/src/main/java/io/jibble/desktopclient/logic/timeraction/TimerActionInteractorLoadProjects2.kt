/*
 * Loads the projects for the given person's uuid and stores them as the interactor's project list.
 * The repository call and the assignment run inside the error bag's wrapped task, so a failed load
 * leaves the previous list in place.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Person
import kotlinx.coroutines.CoroutineScope

internal class TimerActionInteractorLoadProjects2(
    private val interactor: TimerActionInteractor,
    private val person: Person,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        interactor.errorBag.wrapTask {
            interactor.projectList = interactor.projectRepository.getProjects(
                person.uuid,
                ""
            )
        }
    }
}
