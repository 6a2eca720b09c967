package io.jibble.desktopclient.logic.allowtracking

/**
 * A delegate interface for the interactor to inform that the dialog is dismissed.
 */
interface AllowTrackingDialogDelegate {

    /**
     * Allow tracking dialog was closed.
     */
    fun allowTrackingDialogClosed()
}
