/*
 * Receives the outcome of a two-factor login: an authenticated session or a cancellation.
 */
package io.jibble.desktopclient.logic.twofactor

import io.jibble.desktopclient.domain.Session

interface TwoFactorDelegate {
    fun twoFactorAuthenticated(session: Session)
    fun twoFactorCancelled()
}
