/*
 * The three states a kiosk screen can be in: loading, landing or people list.
 */
package io.jibble.desktopclient.domain.ui

enum class KioskScreenType {
    LOADING,
    LANDING,
    PEOPLE_LIST,
}
