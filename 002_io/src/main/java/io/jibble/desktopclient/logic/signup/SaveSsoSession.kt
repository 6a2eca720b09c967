package io.jibble.desktopclient.logic.signup

import io.jibble.desktopclient.domain.Session

/**
 * Persists the [Session] obtained from the SSO login.
 */
internal suspend fun SignUpInteractor.saveSsoSession(session: Session) {
    // Stores the given session as is; nothing here checks or changes its contents.
    userRepository.saveSession(session)
}
