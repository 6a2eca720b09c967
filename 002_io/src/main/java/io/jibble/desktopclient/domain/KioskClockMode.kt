/*
 * Lists the two kiosk clock modes, BASIC and NFC.
 */
package io.jibble.desktopclient.domain

enum class KioskClockMode {
    BASIC,
    NFC
}
