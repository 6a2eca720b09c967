/*
 * Maps a target column, by index and title, to the selected title and the titles it can choose
 * from.
 */
package io.jibble.desktopclient.domain.ui

data class ColumnMappingUI(
    val targetIndex: Int,
    val targetTitle: String,
    val selectedTitle: String,
    val optionTitles: List<String>
)
