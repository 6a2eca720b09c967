/*
 * Suspends while the person repository copies the given person's remote data into local storage.
 */
package io.jibble.desktopclient.usecase

internal suspend fun syncPersonOnInitialization(
    useCase: SyncDataUseCase,
    personId: String,
) {
    useCase.personRepository.syncRemoteToLocalStorage(personId)
}
