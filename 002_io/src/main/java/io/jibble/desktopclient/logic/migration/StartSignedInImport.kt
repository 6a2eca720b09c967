package io.jibble.desktopclient.logic.migration

import kotlinx.coroutines.withContext

/**
 * Import for a signed-in user: show the activity indicator, load the organizations on the
 * IO dispatcher, hide the indicator again and present the organization picker.
 */
internal suspend fun MigrationInteractor.startSignedInImport() {
    viewModel?.showActivityIndicator(true)
    // If loading throws, the indicator stays shown and the picker is not presented.
    withContext(ioDispatcher) {
        loadSignedInOrganizations()
    }
    viewModel?.showActivityIndicator(false)
    presentOrganizationPicker()
}
