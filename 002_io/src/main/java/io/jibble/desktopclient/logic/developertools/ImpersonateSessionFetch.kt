/*
 * Asks the user repository to impersonate a person with the given email and password, and returns
 * the resulting session.
 */
package io.jibble.desktopclient.logic.developertools

import io.jibble.desktopclient.domain.Session

internal class ImpersonateSessionFetch(
    private val interactor: DeveloperToolsInteractor,
    private val email: String,
    private val password: String,
    private val personId: String
) {

    suspend fun run(): Session =
        interactor.userRepository.impersonate(email, password, personId)
}
