/*
 * Reloads the person's data and policies, then re-runs the automatic clock-in check.
 */
package io.jibble.desktopclient.logic.lasttimeentry

import io.jibble.desktopclient.domain.Person

private suspend fun LastTimeEntryInteractor.notificationPublished(person: Person) {
    loadPersonAndPolicies(person.uuid)
    clockInAutomaticallyIfNeeded()
}
