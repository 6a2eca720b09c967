/*
 * Delegates to loadAllProjects; loadData launches it alongside activities and locations.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal suspend fun TimeEntryDetailsInteractor.loadDataProjects() = loadAllProjects()
