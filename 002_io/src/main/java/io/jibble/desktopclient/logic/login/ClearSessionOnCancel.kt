/*
 * Clears the stored session through the interactor's user repository.
 */
package io.jibble.desktopclient.logic.login

internal suspend fun clearSessionOnCancel(interactor: LoginInteractor) {
    interactor.userRepository.clearSession()
}
