/*
 * Fetches the person's breaks by uuid inside errorBag.wrapTask and writes the list into the
 * caller's ref for the caller to read.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.Break
import io.jibble.desktopclient.domain.Person
import kotlin.jvm.internal.Ref

/** Load Member Breaks. */
internal suspend fun KioskInteractor.loadMemberBreaks(
    breaks: Ref.ObjectRef<List<Break>>,
    person: Person
) {
    errorBag.wrapTask {
        breaks.element = breakRepository.getBreaks(person.uuid)
    }
}
