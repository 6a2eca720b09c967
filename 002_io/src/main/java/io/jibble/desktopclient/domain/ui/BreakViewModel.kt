/*
 * Immutable row describing one break for display; duration and time constraints may be null.
 */
package io.jibble.desktopclient.domain.ui

data class BreakViewModel(
    val breakId: String,
    val breakName: String,
    val breakDuration: String?,
    val timeConstraints: String?,
    val breakAllowed: Boolean,
    val selected: Boolean
)
