package io.jibble.desktopclient.logic.signup

/**
 * Checks whether the authenticated user already has at least one organization
 * and, if so, activates the first person.
 *
 * - Returns `true` when Activate First Person has been called successfully.
 * - Returns `false` when the user has no organization yet.
 */
internal suspend fun SignUpInteractor.activateFirstPersonIfOrganized(): Boolean {
    val hasOrganizations = createAccountUseCase.hasOrganizations()
    if (!hasOrganizations) return false

    // This call is not wrapped in errorBag, so a failure propagates; true means activation
    // returned without throwing.
    createAccountUseCase.activateFirstPerson()
    return true
}
