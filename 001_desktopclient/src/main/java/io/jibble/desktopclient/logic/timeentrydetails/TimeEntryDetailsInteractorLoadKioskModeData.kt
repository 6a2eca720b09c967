/*
 * Fills the interactor's kiosk state in order: this device's kiosk settings, the person's policies
 * from the server, then the organization's subscription.
 */
package io.jibble.desktopclient.logic.timeentrydetails

import io.jibble.desktopclient.domain.Person

internal suspend fun TimeEntryDetailsInteractor.loadKioskModeData(kioskPerson: Person) {
    val kioskId = devicePreferencesService.loadKioskId()
    kioskSettings = devicePreferencesService.loadKioskModeSettings(kioskId)
    errorBag.wrapTask {
        policies = personRepository.loadPersonFromServer(kioskPerson.uuid).policies
    }

    // Without a session this returns early, so the subscription is left unchanged.
    val organizationId = userRepository.getSession()?.organizationId ?: return

    errorBag.wrapTask {
        subscription = subscriptionRepository.loadSubscription(organizationId)
    }
}
