package io.jibble.desktopclient.domain.ui

/**
 * A suggestion shown under the AI assistant input: id is what a pick sends, text what it shows.
 */
data class SuggestionChipUI(
    val id: String,
    val text: String
)
