/*
 * Fetches the person's projects inside the error bag's task wrapper, storing them in projectList.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person

private suspend fun LastTimeEntryInteractor.loadProjects(person: Person) {
    errorBag.wrapTask {
        projectList = projectRepository.getProjects(
            personUuid = person.uuid,
            searchTerm = ""
        )
    }
}
