/*
 * Holds one titled sub-option with its own checked and enabled flags.
 */
package io.jibble.desktopclient.domain.ui

data class ImportSubOptionUI(
    val title: String,
    val checked: Boolean,
    val enabled: Boolean,
)
