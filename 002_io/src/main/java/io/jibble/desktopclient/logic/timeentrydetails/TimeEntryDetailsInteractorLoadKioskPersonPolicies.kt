/*
 * Fetches the kiosk person's policies from the server, replaces the project and activity
 * requirements with the kiosk settings, then stores them on the interactor.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.KioskBasicModeSettings
import io.jibble.desktopclient.domain.Person

suspend fun TimeEntryDetailsInteractor.loadKioskPersonPolicies(
    kioskPerson: Person,
    kioskSettings: KioskBasicModeSettings,
) {
    val policies = personRepository.loadPersonFromServer(kioskPerson.uuid)
        .policies

    // Kiosk settings decide whether projects and activities are required
    policies.projectRequired = kioskSettings.requireProjects
    policies.activityRequired = kioskSettings.requireActivities

    // Assigned only after both overrides, so the stored policies already reflect the kiosk
    // requirements.
    this.policies = policies
}
