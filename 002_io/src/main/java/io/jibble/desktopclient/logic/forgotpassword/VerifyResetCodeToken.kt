package io.jibble.desktopclient.logic.forgotpassword

/**
 * Returns the token from verifyResetCode for resetUsername and the entered code.
 */
private suspend fun ForgotPasswordInteractor.verifyResetCodeToken(): String {
    return userRepository.verifyResetCode(
        usernameOrPhone = resetUsername,
        code = code
    )
}
