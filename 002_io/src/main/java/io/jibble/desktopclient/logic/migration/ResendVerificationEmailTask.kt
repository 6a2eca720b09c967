package io.jibble.desktopclient.logic.migration

suspend fun MigrationInteractor.resendVerificationEmailTask() {
    // Not wrapped in errorBag here, so any exception goes to the caller.
    userRepository.resendVerificationEmail()
}
