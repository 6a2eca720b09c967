package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.domain.Session

private suspend fun ForgotPasswordInteractor.resetPasswordAndLogin(): Session {
    userRepository.resetPassword(
        usernameOrPhone = resetUsername,
        password = newPassword,
        token = resetToken
    )
    // Login only runs if resetPassword returns without throwing, and uses the new password.
    return userRepository.login(
        grantType = "password",
        username = resetUsername,
        password = newPassword
    )
}
