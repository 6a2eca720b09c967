/*
 * Requests another reset code for the stored resetUsername, using the same forgotPassword call.
 */
package io.jibble.desktopclient.logic.forgotpassword

internal suspend fun ForgotPasswordInteractor.resendResetCode() {
    userRepository.forgotPassword(resetUsername)
}
