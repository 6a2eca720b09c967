/*
 * Loads the person's activity list, with the load run inside errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Person

internal suspend fun TimerActionInteractor.loadActivities(person: Person) =
    errorBag.wrapTask { loadActivityList(person) }
