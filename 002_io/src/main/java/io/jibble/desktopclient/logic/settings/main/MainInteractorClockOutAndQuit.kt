/*
 * Saves an automatic clock-out, tagged with "Automation" metadata, for the person on the IO
 * dispatcher, then publishes a localized push notification and calls quit.
 */
package io.jibble.desktopclient.logic.settings.main

import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.generic.PubSubNotification
import kotlinx.coroutines.withContext

internal suspend fun MainInteractor.clockOutAndQuit(clockOut: TimeEntry, person: Person) {
    withContext(ioDispatcher) {
        setTimeEntryMetadataUseCase.setMetaData(clockOut, "Automation")
        timeEntryRepository.saveTimeEntry(clockOut, person.uuid, true)
    }

    pubSubService.publish(
        PubSubNotification.PushNotification,
        R.strings.notification_auto_clocked_out.desc().localized()
    )

    // This runs last, after the save has finished and the notification has been published.
    quit()
}
