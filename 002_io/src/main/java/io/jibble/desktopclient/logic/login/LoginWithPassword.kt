package io.jibble.desktopclient.logic.login

import io.jibble.desktopclient.domain.Session

internal suspend fun loginWithPassword(interactor: LoginInteractor): Session {
    // Both values are trimmed, so surrounding spaces in a password never reach the repository.
    val email = interactor.email.trim()
    val password = interactor.password.trim()
    return interactor.userRepository.login(
        "password",
        email,
        password,
    )
}
