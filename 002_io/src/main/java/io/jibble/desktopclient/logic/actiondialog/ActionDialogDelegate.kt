package io.jibble.desktopclient.logic.actiondialog

interface ActionDialogDelegate {

    fun performAction(id: String)

    fun cancel(id: String)

    /**
     * The default body lets delegates without a destructive button skip overriding this.
     */
    fun performDestructiveAction(id: String) {
        // Optional; does nothing by default
    }
}
