/*
 * Holds one kiosk person's identifier, name, PIN code, NFC tokens, and optional picture and
 * position.
 */
package io.jibble.desktopclient.domain

data class KioskPerson(
    val uuid: String,
    val name: String,
    val pinCode: String,
    val nfcToken: List<String>,
    val pictureFileId: String? = null,
    val position: String? = null
)
