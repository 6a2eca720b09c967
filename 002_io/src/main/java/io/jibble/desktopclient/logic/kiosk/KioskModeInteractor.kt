/*
 * Kiosk mode behaviour: it takes a delegate, accepts member-count updates, reports its clock mode
 * and applies clock actions.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.KioskClockMode
import io.jibble.desktopclient.domain.TimeEntry

interface KioskModeInteractor {
	fun setDelegate(delegate: KioskModeDelegate)

	fun kioskUpdated(hasMembers: Boolean)

	fun getClockMode(): KioskClockMode

	fun applyClockAction(timeEntry: TimeEntry)
}
