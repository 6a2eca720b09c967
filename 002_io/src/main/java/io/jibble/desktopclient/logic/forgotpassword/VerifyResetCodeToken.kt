/*
 * Sends code with resetUsername to the repository for checking and returns the string it gives
 * back.
 */
package io.jibble.desktopclient.logic.forgotpassword

internal suspend fun ForgotPasswordInteractor.verifyResetCodeToken(): String {
    return userRepository.verifyResetCode(
        phoneNumber = resetUsername,
        code = code
    )
}
