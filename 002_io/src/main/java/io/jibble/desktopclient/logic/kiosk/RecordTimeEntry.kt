/*
 * Records a kiosk time entry for a person inside errorBag.wrapTask and passes the created entry
 * back through the caller's ref.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import kotlin.jvm.internal.Ref

/** Record Time Entry. */
internal suspend fun KioskInteractor.recordTimeEntry(
    createdEntry: Ref.ObjectRef<TimeEntry>,
    person: Person,
    action: Int,
    breakId: String?,
    offlineModeEnabled: Boolean
) {
    errorBag.wrapTask {
        // The selfie path is read from the interactor's own state at call time, so whatever path
        // is set beforehand goes with the entry.
        createdEntry.element =
            recordKioskTimeEntryUseCase.record(
                person,
                action,
                breakId,
                offlineModeEnabled,
                clockActionSelfiePath
            )
    }
}
