/*
 * Mutable kiosk setup record; membersCount defaults to zero when unset.
 */
package io.jibble.desktopclient.domain

data class KioskSetup(
    var id: String? = null,
    var name: String? = null,
    var membersCount: Int = 0
)
