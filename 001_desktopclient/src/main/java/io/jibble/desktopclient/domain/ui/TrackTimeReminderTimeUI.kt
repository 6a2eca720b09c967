/*
 * Holds the reminder time parts as strings; meridiem is nullable, so a time may carry no AM/PM
 * part.
 */
package io.jibble.desktopclient.domain.ui

data class TrackTimeReminderTimeUI(
    val hour: String,
    val minute: String,
    val meridiem: String?,
)
