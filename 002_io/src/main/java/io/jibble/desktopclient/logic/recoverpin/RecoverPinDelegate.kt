/*
 * Callbacks the PIN recovery flow raises to its owner, each tagged with a screen id.
 */
package io.jibble.desktopclient.logic.recoverpin

interface RecoverPinDelegate {
    fun recoverPinDismissed(screenId: String)

    fun recoverPinContinueRequested(screenId: String)

    fun recoverPinEnterPinRequested(screenId: String)
}
