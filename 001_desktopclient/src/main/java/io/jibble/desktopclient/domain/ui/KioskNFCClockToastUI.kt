/*
 * Pairs a person's name with a flag saying whether the toast reports a clock-in.
 */
package io.jibble.desktopclient.domain.ui

data class KioskNFCClockToastUI(
    val personName: String,
    val isClockIn: Boolean,
)
