/*
 * Suspends until the person repository syncs the given person from remote into local storage.
 */
package io.jibble.desktopclient.usecase

internal suspend fun syncPersonOnInvalidSubscription(
    useCase: SyncDataUseCase,
    personId: String,
) {
    useCase.personRepository.syncRemoteToLocalStorage(personId)
}
