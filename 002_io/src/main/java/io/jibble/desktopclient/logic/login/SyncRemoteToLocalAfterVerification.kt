/*
 * Pulls remote data into local storage for a person after subscription verification.
 */
package io.jibble.desktopclient.logic.login

internal suspend fun syncRemoteToLocalAfterVerification(
    interactor: LoginInteractor,
    personId: String,
) {
    interactor.syncDataUseCase.syncRemoteToLocalStorageAfterSubscriptionVerification(personId)
}
