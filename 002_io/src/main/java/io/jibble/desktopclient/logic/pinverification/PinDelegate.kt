/*
 * Callbacks reporting a PIN screen's outcome (verified, cancelled or forgotten), each tagged with
 * the screen id.
 */
package io.jibble.desktopclient.logic.pinverification

interface PinDelegate {

    fun pinVerified(screenId: String)
    fun pinVerificationCancelled(screenId: String)
    fun pinForgotten(screenId: String)

}
