/*
 * Contract for a kiosk clock-mode handler, driven through a replaceable delegate.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.TimeEntry

interface KioskModeInteractor {
    val clockMode: KioskClockMode
    fun setDelegate(delegate: KioskModeDelegate?)
    fun kioskUpdated(hasMembers: Boolean)
    fun applyClockAction(timeEntry: TimeEntry)
    /**
     * Empty default body, so overriding is optional.
     */
    fun overlayVisibilityChanged(visible: Boolean) {}
}
