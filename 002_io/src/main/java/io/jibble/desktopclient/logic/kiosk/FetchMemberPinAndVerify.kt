/*
 * Reloads the person from the server by uuid inside errorBag.wrapTask and passes their PIN code
 * back through the caller's ref.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.Person
import kotlin.jvm.internal.Ref

/** Fetch Member PIN and Verify. */
internal suspend fun KioskInteractor.fetchMemberPinAndVerify(
    pinCode: Ref.ObjectRef<String?>,
    person: Person
) {
    errorBag.wrapTask {
        pinCode.element = personRepository.loadPersonFromServer(person.uuid).person.pinCode
    }
}
