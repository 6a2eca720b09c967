/*
 * Results of PIN editing: the new PIN after saving, or cancellation.
 */
package io.jibble.desktopclient.logic.editpin

interface EditPinDelegate {
    fun pinChanged(newPin: String)
    fun editPinCancelled()
}
