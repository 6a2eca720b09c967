/*
 * Fetches the setup for kioskId in a coroutine and stores it in kioskSetup.
 */
package io.jibble.desktopclient.logic.kiosk

import kotlinx.coroutines.launch

fun KioskInteractor.fetchKioskSetup(kioskId: String) {
    scope.launch {
        errorBag.wrapTask {
            kioskSetup = kioskRepository.getKioskSetup(kioskId)
        }
    }
}
