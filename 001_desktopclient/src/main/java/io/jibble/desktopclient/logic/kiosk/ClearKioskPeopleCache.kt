/*
 * Launches a coroutine on scope that clears stored kiosk people credentials.
 */
package io.jibble.desktopclient.logic.kiosk

import kotlinx.coroutines.launch

fun KioskInteractor.clearKioskPeopleCache() {
    scope.launch {
        kioskRepository.clearKioskPeopleCredentials()
    }
}
