/*
 * Immutable feedback chip holding an id, display text and a selection flag.
 */
package io.jibble.desktopclient.domain.ui

data class FeedbackChipUI(
    val id: String,
    val text: String,
    val isSelected: Boolean
)
