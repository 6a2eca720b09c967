/*
 * Represents one selectable weekday by its number, display name and checked state.
 */
package io.jibble.desktopclient.domain.ui

data class TrackTimeReminderDayUI(
    val dayOfWeek: Int,
    val name: String,
    val checked: Boolean,
)
