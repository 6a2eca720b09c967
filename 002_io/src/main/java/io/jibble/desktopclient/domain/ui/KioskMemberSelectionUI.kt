/*
 * Pairs person and group UI lists, each empty when not supplied.
 */
package io.jibble.desktopclient.domain.ui

data class KioskMemberSelectionUI(
    val people: List<KioskPersonUI> = emptyList(),
    val groups: List<KioskGroupUI> = emptyList(),
)
