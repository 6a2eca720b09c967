/*
 * Fetches the person's activities by uuid into activityList, running the fetch inside
 * errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person

private suspend fun LastTimeEntryInteractor.loadActivitiesSafely(person: Person) {
    errorBag.wrapTask {
        activityList = activityRepository.getActivities(person.uuid, "")
    }
}
