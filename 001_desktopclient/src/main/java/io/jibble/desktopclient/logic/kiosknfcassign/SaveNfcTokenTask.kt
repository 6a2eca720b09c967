/*
 * Saves the token according to the interactor's mode: ADD also passes the person's existing
 * tokens, while REPLACE passes only the new token.
 */
package io.jibble.desktopclient.logic.kiosknfcassign

import io.jibble.desktopclient.domain.AssignMode
import io.jibble.desktopclient.domain.KioskPerson

suspend fun KioskNFCAssignInteractor.saveNfcTokenTask(person: KioskPerson, token: String) {
    when (mode) {
        AssignMode.ADD -> updateNfcTokensUseCase.assign(
            kioskId = kioskId,
            personId = person.uuid,
            existingTokens = person.nfcToken,
            newToken = token,
        )
        AssignMode.REPLACE -> updateNfcTokensUseCase.replace(
            kioskId = kioskId,
            personId = person.uuid,
            newToken = token,
        )
    }
}
