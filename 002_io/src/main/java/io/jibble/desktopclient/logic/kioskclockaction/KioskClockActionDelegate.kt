/*
 * Reports, for one person, either the chosen action with an optional selfie path or a
 * cancellation.
 */
package io.jibble.desktopclient.logic.kioskclockaction

interface KioskClockActionDelegate {
    fun actionSelected(personId: String, action: Int, selfiePath: String?)
    fun actionSelectionCancelled(personId: String)
}
