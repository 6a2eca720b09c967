package io.jibble.desktopclient.logic.signup

import kotlin.jvm.internal.Ref

/**
 * The existing SSO account step: activates the first person when the user already has an
 * organization, and tells the caller through [shouldOpenWebClient].
 */
internal class ProceedWithExistingSSOAccountTask(
    private val presenter: SignUpInteractor,
    private val shouldOpenWebClient: Ref.BooleanRef,
) {
    suspend fun execute() {
        shouldOpenWebClient.element = presenter.activateFirstPersonIfOrganized()
    }
}
