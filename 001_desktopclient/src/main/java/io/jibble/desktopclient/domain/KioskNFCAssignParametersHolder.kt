/*
 * Groups kiosk id, person queue, assign mode and delegate for one NFC assignment.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.logic.kiosknfcassign.KioskNFCAssignDelegate

data class KioskNFCAssignParametersHolder(val kioskId: String, val queue: List<KioskPerson>, val mode: AssignMode, val delegate: KioskNFCAssignDelegate)
