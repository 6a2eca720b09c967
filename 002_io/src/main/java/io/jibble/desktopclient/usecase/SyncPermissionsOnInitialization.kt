/*
 * Suspends while the permissions repository copies the given person's remote permissions into
 * local storage.
 */
package io.jibble.desktopclient.usecase

internal suspend fun syncPermissionsOnInitialization(
    useCase: SyncDataUseCase,
    personId: String,
) {
    useCase.permissionsRepository.syncRemoteToLocalStorage(personId)
}
