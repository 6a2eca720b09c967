/*
 * Launches four concurrent remote-to-local syncs in the caller's scope, covering person, time
 * entries, permissions and backend configuration.
 */
package io.jibble.desktopclient.usecase

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal fun CoroutineScope.syncAfterSubscriptionVerification(
    useCase: SyncDataUseCase,
    personId: String,
): Job {
    launch { AfterVerificationPersonSync(useCase, personId)() }
    launch { useCase.timeEntryRepository.syncRemoteToLocalStorage(personId) }
    launch { useCase.permissionsRepository.syncRemoteToLocalStorage(personId) }
    // Joining the returned job waits only for the configuration sync, not for the other three.
    return launch { useCase.backendConfigurationRepository.syncRemoteToLocalStorage() }
}
