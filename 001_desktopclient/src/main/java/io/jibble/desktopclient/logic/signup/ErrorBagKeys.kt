package io.jibble.desktopclient.logic.signup

import io.jibble.desktopclient.utils.error.ErrorBag

/**
 * The sign-up failures SignUpInteractor puts in its ErrorBag; presentError shows their messages.
 */
internal object ErrorBagKeys {
    val ACCOUNT_ALREADY_CLAIMED = Error("This account has already been claimed.")
}

internal fun ErrorBag.put(error: Error) = addError(error)
