/*
 * Delegates to loadAllLocations; loadData returns the Job that runs this call.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal suspend fun TimeEntryDetailsInteractor.loadDataLocations() = loadAllLocations()
