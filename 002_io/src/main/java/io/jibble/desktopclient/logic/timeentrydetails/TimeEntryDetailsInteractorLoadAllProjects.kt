/*
 * Runs the project-loading task for a person inside errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadAllProjects(person: Person) {
    errorBag.wrapTask { loadAllProjectsTask(person) }
}
