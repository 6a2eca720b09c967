/*
 * Updates a person's time zone, then syncs remote data to local storage, inside errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.timeraction

internal suspend fun TimerActionInteractor.updatePersonTimeZoneWrapped(
    personId: String,
    timeZoneIdentifier: String,
    organizationId: String
) {
    errorBag.wrapTask {
        personRepository.updatePersonTimeZone(personId, timeZoneIdentifier)
        // Skipped if the update above throws.
        syncDataUseCase.syncRemoteToLocalStorage(
            personId,
            organizationId
        )
    }
}
