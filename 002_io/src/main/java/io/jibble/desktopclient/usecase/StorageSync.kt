package io.jibble.desktopclient.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class StorageSync(
    private val useCase: SyncDataUseCase,
    private val personId: String,
    private val organizationId: String,
) {
    // Each repository sync runs as its own job in the given (supervisor) scope; the last job is returned.
    suspend operator fun invoke(scope: CoroutineScope) = with(scope) {
        // Launch order is not completion order. invoke returns once all five jobs have started,
        // and joining the returned job waits only for the configuration sync.
        launch { useCase.personRepository.syncRemoteToLocalStorage(personId) }
        launch { useCase.timeEntryRepository.syncRemoteToLocalStorage(personId) }
        launch { useCase.permissionsRepository.syncRemoteToLocalStorage(personId) }
        launch { useCase.subscriptionRepository.syncRemoteToLocalStorage(organizationId) }
        launch { useCase.backendConfigurationRepository.syncRemoteToLocalStorage() }
    }
}
