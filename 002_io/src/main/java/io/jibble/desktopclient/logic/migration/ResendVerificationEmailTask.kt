/*
 * Resends the verification email through userRepository. The resend comes both as a plain
 * extension and as a class whose run hands that call to errorBag.wrapTask.
 */
package io.jibble.desktopclient.logic.migration

suspend fun MigrationInteractor.resendVerificationEmailTask() {
    userRepository.resendVerificationEmail()
}

/** The resend as a block that ResendVerificationEmailTask hands to errorBag.wrapTask. */
internal fun resendVerificationEmailBlock(interactor: MigrationInteractor): suspend () -> Unit =
    { interactor.resendVerificationEmailTask() }

internal class ResendVerificationEmailTask(
    private val interactor: MigrationInteractor,
) {
    suspend fun run() {
        interactor.errorBag.wrapTask(resendVerificationEmailBlock(interactor))
    }
}
