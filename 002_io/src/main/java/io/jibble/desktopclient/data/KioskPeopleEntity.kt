package io.jibble.desktopclient.data

/**
 * One row of kioskPeopleEntity: the PIN/NFC credentials of a person allowed on this kiosk.
 * nfc_token holds the person's tokens comma-joined; only uuid and name are non-null.
 */
data class KioskPeopleEntity(
    val uuid: String,
    val name: String,
    val pin_code: String?,
    val nfc_token: String?,
    val picture_file_id: String?,
    val position: String?,
)
