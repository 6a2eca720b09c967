/*
 * Saves a person's time zone on the IO dispatcher, then hides the activity indicator and, if there
 * are no errors, applies the zone locally and publishes a notification.
 */
package io.jibble.desktopclient.logic.timeraction

import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.service.local.SystemTimeService
import kotlinx.coroutines.withContext

internal suspend fun TimerActionInteractor.updatePersonTimeZone(
    timeZoneIdentifier: String,
    personId: String,
    organizationId: String,
) {
    withContext(ioDispatcher) {
        updatePersonTimeZoneWrapped(personId, timeZoneIdentifier, organizationId)
    }
    viewModel?.showActivityIndicator(false)

    // On error, the person and the preferences stay unchanged.
    if (errorBag.containsError()) {
        presentError()
        return
    }
    person?.timeZone = timeZoneIdentifier
    preferencesService.saveDeclinedTimeZoneMinutes(SystemTimeService.deviceTimeZoneMinutes())
    pubSubService.publish(PubSubNotification.PersonTimeZoneUpdatedNotification, null)
}
