/*
 * Wraps loadBreaksTask for the given person in errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadBreaks(person: Person) {
    errorBag.wrapTask { loadBreaksTask(person) }
}
