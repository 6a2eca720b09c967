package io.jibble.desktopclient.logic.migration

internal class ResendVerificationEmailTask(
    private val interactor: MigrationInteractor,
) {
    suspend fun run() {
        // Unlike the import tasks in this package, the resend block runs inside errorBag.wrapTask.
        interactor.errorBag.wrapTask(resendVerificationEmailBlock(interactor))
    }
}
