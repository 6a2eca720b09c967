package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.Person
import kotlin.jvm.internal.Ref

/** Refresh Admin PIN and Verify. */
internal suspend fun KioskInteractor.refreshAdminPinAndVerify(
    refreshed: Ref.ObjectRef<Person?>,
    admin: Person
) {
    // If the server load fails, refreshed keeps its prior value, which may be null.
    errorBag.wrapTask {
        // Reload the admin from the server so the current PIN is used for verification.
        refreshed.element = personRepository.loadPersonFromServer(admin.uuid).person
    }
}
