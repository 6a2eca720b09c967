package io.jibble.desktopclient.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Starts the three remote-to-local syncs as sibling jobs and returns the backend configuration one.
internal suspend fun CoroutineScope.syncRemoteToLocalStorageInitialization(
    useCase: SyncDataUseCase,
    personId: String,
): Job {
    launch { syncPersonOnInitialization(useCase, personId) }

    launch { syncPermissionsOnInitialization(useCase, personId) }

    // Only this job is returned, so joining it does not wait for the person data or settings
    // syncs.
    return launch { useCase.backendConfigurationRepository.syncRemoteToLocalStorage() }
}
