/*
 * Names a spreadsheet file and holds its sheets in list order.
 */
package io.jibble.desktopclient.domain

data class Spreadsheet(
    val fileName: String,
    val sheets: List<SpreadsheetSheet>,
)
