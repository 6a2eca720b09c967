/*
 * Resets the password for resetUsername with resetToken as the code, then logs in with the new
 * password and returns the session.
 */
package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.domain.Session

internal suspend fun ForgotPasswordInteractor.resetPasswordAndLogin(): Session {
    userRepository.resetPassword(
        emailOrPhoneNumber = resetUsername,
        password = newPassword,
        code = resetToken
    )
    // If resetPassword throws, this login never runs.
    return userRepository.login(
        grantType = "password",
        username = resetUsername,
        password = newPassword
    )
}
