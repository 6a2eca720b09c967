/*
 * Bundles the preselected people and groups with the delegate for a kiosk member selection.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.logic.kioskmemberselection.KioskMemberSelectionDelegate

data class KioskMemberSelectionParametersHolder(

    val preselectedPeople: List<Person>,
    val preselectedGroups: List<PersonGroup>,
    val delegate: KioskMemberSelectionDelegate
)
