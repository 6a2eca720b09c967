package io.jibble.desktopclient.logic.signup

/**
 * Continues the signup after account fields are valid.
 *
 * If [ssoPending] is true, the signup is finalized via
 * [CreateAccountUseCase.finalizeSocialSignup].
 *
 * Otherwise, a fresh account is registered via [CreateAccountUseCase.registerAccount].
 */
internal suspend fun SignUpInteractor.continueFromAccountInBackground() {
    errorBag.wrapTask {
        // Name and email are trimmed on both paths. The password is passed untrimmed, and the SSO
        // path sends none at all.
        if (ssoPending) {
            // SSO path: finalize the signup without a password
            createAccountUseCase.finalizeSocialSignup(
                name = fullName.trim(),
                email = email.trim(),
                receiveOffers = receiveOffers,
            )
        } else {
            // Password path: create a new Jibble account
            createAccountUseCase.registerAccount(
                fullName = fullName.trim(),
                email = email.trim(),
                password = password,
                receiveOffers = receiveOffers,
            )
        }
    }
}
