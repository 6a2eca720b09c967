package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

/**
 * Block for loading all projects.
 * Sets default projectList, allProjectList, and endBreakProjectList.
 */
internal class LoadAllProjectsBlock(
    private val interactor: TimeEntryDetailsInteractor,
    private val person: Person,
) {
    /**
     * Unlike the tasks, this is not wrapped in errorBag, so failures from getProjects reach the
     * caller.
     */
    suspend operator fun invoke() {
        interactor.allProjectList = interactor.projectRepository.getProjects(person.uuid, "")
        interactor.projectList = interactor.allProjectList
        interactor.endBreakProjectList = interactor.allProjectList
    }
}
