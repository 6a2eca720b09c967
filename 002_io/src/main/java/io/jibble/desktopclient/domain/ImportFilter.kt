/*
 * Pairs an optional column index with a set of string values, so duplicate values collapse.
 */
package io.jibble.desktopclient.domain

data class ImportFilter(
    val columnIndex: Int?,
    val values: Set<String>,
)
