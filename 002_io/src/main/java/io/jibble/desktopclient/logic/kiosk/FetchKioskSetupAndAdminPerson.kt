/*
 * Loads the kiosk setup and then the admin person into the interactor's fields, both calls inside
 * errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.kiosk

/** Fetch Kiosk Setup and Admin Person. */
internal suspend fun KioskInteractor.fetchKioskSetupAndAdminPerson(kioskId: String, personId: String) {
    errorBag.wrapTask {
        kioskSetup = kioskRepository.getKioskSetup(kioskId)
        adminPerson = personRepository.getPerson(personId).person
    }
}
