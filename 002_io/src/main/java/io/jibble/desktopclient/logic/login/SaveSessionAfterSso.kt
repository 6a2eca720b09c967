/*
 * Persists a session obtained from SSO login via the user repository.
 */
package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.domain.Session

internal suspend fun saveSessionAfterSso(
    interactor: LoginInteractor,
    session: Session,
) {
    interactor.userRepository.saveSession(session)
}
