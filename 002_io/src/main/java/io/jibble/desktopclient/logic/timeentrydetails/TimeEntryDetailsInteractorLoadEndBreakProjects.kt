/*
 * Loads the person's end-break projects by running loadEndBreakProjectsTask through
 * errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

suspend fun TimeEntryDetailsInteractor.loadEndBreakProjects(person: Person) = errorBag.wrapTask { loadEndBreakProjectsTask(person) }
