/*
 * Waits two seconds on the calling coroutine, then pulls the given organization's remote data into
 * local storage for the given person.
 */
package io.jibble.desktopclient.logic.settings.main

import io.jibble.desktopclient.domain.Organization
import kotlinx.coroutines.delay

internal class DelayedOrganizationSync(
    private val interactor: MainInteractor,
    private val personId: String,
    private val organization: Organization,
) {
    suspend operator fun invoke() {
        // Wait before syncing the changed organization.
        delay(2_000)
        interactor.syncDataUseCase.syncRemoteToLocalStorage(personId, organization.id)
    }
}
