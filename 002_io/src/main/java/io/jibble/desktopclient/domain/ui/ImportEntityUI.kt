/*
 * Checkable import entry; the timezone picker defaults to hidden and the sub-option defaults to
 * null.
 */
package io.jibble.desktopclient.domain.ui

data class ImportEntityUI(
    val type: ImportEntityType,
    val title: String,
    val checked: Boolean,
    val timezonePickerVisible: Boolean = false,
    val subOption: ImportSubOptionUI? = null
)
