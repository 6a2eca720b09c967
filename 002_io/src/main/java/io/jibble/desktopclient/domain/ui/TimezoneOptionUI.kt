package io.jibble.desktopclient.domain.ui

/**
 * One entry of the import timezone picker: id is the time zone id, title the shown label.
 */
data class TimezoneOptionUI(
    val id: String,
    val title: String
)
