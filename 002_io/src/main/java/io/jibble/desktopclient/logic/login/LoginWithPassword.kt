package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.domain.Session

internal suspend fun loginWithPassword(interactor: LoginInteractor): Session {
    // Only the email is trimmed; the password reaches the repository exactly as entered.
    val email = interactor.email.trim()
    val password = interactor.password
    return interactor.userRepository.login(
        "password",
        email,
        password,
    )
}
