package io.jibble.desktopclient.logic.signup

import io.jibble.desktopclient.domain.Session

/**
 * Exchanges the ACR value for a Jibble session.
 *
 * @param acrValue The ACR value passed to the SSO login.
 * @return The [Session] returned by the repository.
 */
internal suspend fun SignUpInteractor.loginWithSso(acrValue: String): Session =
    userRepository.loginWithSSO(acrValue)
