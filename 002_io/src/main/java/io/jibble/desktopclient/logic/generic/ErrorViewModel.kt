/*
 * Immutable UI state for an error message, hidden with empty text by default.
 */
package io.jibble.desktopclient.logic.generic

data class ErrorViewModel(
	val visible: Boolean = false,
	val text: String = ""
)
