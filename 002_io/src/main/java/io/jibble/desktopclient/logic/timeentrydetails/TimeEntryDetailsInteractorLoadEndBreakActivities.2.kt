package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

/**
 * Outside callers use this wrapper, since the unwrapped Task function is internal.
 */
suspend fun TimeEntryDetailsInteractor.loadEndBreakActivities(person: Person) = errorBag.wrapTask { loadEndBreakActivitiesTask(person) }
