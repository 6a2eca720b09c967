/*
 * Filter row at an index: the column options, the selected column title, its values, and the title
 * and enabled state of the values button.
 */
package io.jibble.desktopclient.domain.ui

data class ImportFilterUI(
    val index: Int,
    val columnOptions: List<String>,
    val selectedColumnTitle: String,
    val values: List<ImportFilterValueUI>,
    val valuesButtonTitle: String,
    val valuesButtonEnabled: Boolean
)
