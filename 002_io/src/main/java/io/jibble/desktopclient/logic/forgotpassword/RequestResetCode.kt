/*
 * Requests a reset code for the given email or phone number through the user repository.
 */
package io.jibble.desktopclient.logic.forgotpassword

internal suspend fun ForgotPasswordInteractor.requestResetCode(emailOrPhoneNumber: String) {
    userRepository.forgotPassword(emailOrPhoneNumber)
}
