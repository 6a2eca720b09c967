/*
 * Loads activities for loadData by delegating to the no-argument loadAllActivities.
 */
package io.jibble.desktopclient.logic.timeentrydetails

internal suspend fun TimeEntryDetailsInteractor.loadDataActivities() = loadAllActivities()
