/*
 * Callbacks for the two ways kiosk creation ends: created or cancelled.
 */
package io.jibble.desktopclient.logic.createkiosk

interface CreateKioskDelegate {

    fun kioskCreated(kioskId: String, enableNow: Boolean)

    fun createKioskCancelled()

}
