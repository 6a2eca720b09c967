/*
 * View callbacks for the two-factor login screen: code display, login enablement, progress and
 * errors.
 */
package io.jibble.desktopclient.logic.twofactor

import io.jibble.desktopclient.logic.generic.ErrorViewModel

interface TwoFactorContract {
    fun showAuthenticatorCode(code: String)
    fun showLoginEnabled(enabled: Boolean)
    fun showActivityIndicator(show: Boolean)
    fun showLoginError(error: ErrorViewModel)
}
