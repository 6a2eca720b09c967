/*
 * Runs the token save through errorBag.wrapTask; handleDetectedToken then checks
 * errorBag.hasError.
 */
package io.jibble.desktopclient.logic.kiosknfcassign

import io.jibble.desktopclient.domain.KioskPerson

suspend fun KioskNFCAssignInteractor.saveNfcTokenWrapped(person: KioskPerson, token: String) {
    errorBag.wrapTask { saveNfcTokenTask(person = person, token = token) }
}
