/*
 * Reports a picked kiosk id, a cancellation, or a request to create a new kiosk.
 */
package io.jibble.desktopclient.logic.kioskselection

interface KioskSelectionDelegate {
    fun kioskSelected(kioskId: String)
    fun kioskSelectionCancelled()
    fun createKiosk()
}
