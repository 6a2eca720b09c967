/*
 * One named sheet: header labels plus rows of cell text.
 */
package io.jibble.desktopclient.domain

data class SpreadsheetSheet(
    val name: String,
    val headers: List<String>,
    val rows: List<List<String>>,
)
