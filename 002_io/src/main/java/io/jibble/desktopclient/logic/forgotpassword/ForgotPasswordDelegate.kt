/*
 * Callbacks that end the forgot-password flow: dismissal, login with a session, or a two-factor
 * challenge.
 */
package io.jibble.desktopclient.logic.forgotpassword

import io.jibble.desktopclient.domain.Session

interface ForgotPasswordDelegate {
    fun forgotPasswordDismissed()
    fun forgotPasswordCompletedLogin(session: Session)
    fun forgotPasswordRequiresTwoFactor(challengeId: String)
}
