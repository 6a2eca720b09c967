/*
 * Callback a cell uses to pass its own hour entry back to its owner.
 */
package io.jibble.desktopclient.logic.hourentry

import io.jibble.desktopclient.domain.HourEntry

interface HourEntryCellDelegate {
	fun selectHourEntry(hourEntry: HourEntry)
}
