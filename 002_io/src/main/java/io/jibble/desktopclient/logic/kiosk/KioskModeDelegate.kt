/*
 * Callbacks through which a kiosk mode reports person picks and add-member requests.
 */
package io.jibble.desktopclient.logic.kiosk

import io.jibble.desktopclient.domain.Person

interface KioskModeDelegate {

	fun kioskPersonSelected(person: Person)

	fun kioskAddMembersRequested()

}
