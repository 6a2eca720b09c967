/*
 * Enumerates the three kiosk screen states: loading, NFC and the people list.
 */
package io.jibble.desktopclient.domain.ui

enum class KioskScreenType {
    LOADING,
    NFC,
    PEOPLE_LIST,
}
