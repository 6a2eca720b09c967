/*
 * Runs the delayed organization sync on the interactor's IO dispatcher, then reloads data.
 */
package io.jibble.desktopclient.logic.settings.main

import io.jibble.desktopclient.domain.Organization
import kotlinx.coroutines.withContext

internal class OrganizationChangedSyncAction(
    private val interactor: MainInteractor,
    private val personId: String,
    private val organization: Organization,
) {
    suspend operator fun invoke() {
        withContext(interactor.ioDispatcher) {
            DelayedOrganizationSync(interactor, personId, organization)()
        }

        // Runs only after withContext returns, so loadData starts once the sync has finished
        // writing local storage.
        interactor.loadData()
    }
}
