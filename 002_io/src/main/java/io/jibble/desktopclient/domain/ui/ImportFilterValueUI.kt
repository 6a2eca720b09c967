/*
 * Holds one filter value string and whether it is currently selected.
 */
package io.jibble.desktopclient.domain.ui

data class ImportFilterValueUI(
    val value: String,
    val selected: Boolean,
)
