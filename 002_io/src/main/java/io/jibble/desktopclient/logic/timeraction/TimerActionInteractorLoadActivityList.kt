/*
 * Replaces the interactor's activityList with the repository's result for the person's uuid,
 * passing an empty string as the second argument.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.domain.Person

internal suspend fun TimerActionInteractor.loadActivityList(person: Person) {
    activityList =
        activityRepository.getActivities(
            person.uuid,
            "",
        )
}
