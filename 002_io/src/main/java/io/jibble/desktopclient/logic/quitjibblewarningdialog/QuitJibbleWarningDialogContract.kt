/*
 * Declares view operations for a dialog: showing text, toggling a busy indicator, presenting
 * errors from an ErrorBag.
 */
package io.jibble.desktopclient.logic.quitjibblewarningdialog

import io.jibble.desktopclient.utils.error.ErrorBag

interface QuitJibbleWarningDialogContract {

    fun showText(text: String)
    fun showActivityIndicator(show: Boolean)
    fun presentError(errorBag: ErrorBag)

}
