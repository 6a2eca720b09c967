/*
 * Declares two no-argument callbacks, closeJibbleApp and cancel, for an implementer to handle.
 */
package io.jibble.desktopclient.logic.quitjibblewarningdialog

interface QuitJibbleWarningDialogDelegate {

    fun closeJibbleApp()
    fun cancel()

}
