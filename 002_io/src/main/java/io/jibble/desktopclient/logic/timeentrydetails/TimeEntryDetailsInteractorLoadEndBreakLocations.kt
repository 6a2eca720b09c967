/*
 * Loads the person's end-break geofence locations, running the task inside errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

suspend fun TimeEntryDetailsInteractor.loadEndBreakLocations(person: Person) =
    errorBag.wrapTask { loadEndBreakLocationsTask(person) }
