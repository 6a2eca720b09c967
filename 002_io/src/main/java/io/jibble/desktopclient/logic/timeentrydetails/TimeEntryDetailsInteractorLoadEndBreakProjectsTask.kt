/*
 * Replaces endBreakProjectList with the person's projects matching the current
 * endBreakProjectSearchTerm value.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadEndBreakProjectsTask(person: Person) {
    endBreakProjectList = projectRepository.getProjects(person.uuid, endBreakProjectSearchTerm.value)
}
