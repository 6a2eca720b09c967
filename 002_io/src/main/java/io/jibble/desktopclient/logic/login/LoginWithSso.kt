/*
 * Starts SSO login with the given ACR value via the user repository.
 */
package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.domain.Session

internal suspend fun loginWithSso(
    interactor: LoginInteractor,
    acrValue: String,
): Session = interactor.userRepository.loginWithSSO(acrValue)
