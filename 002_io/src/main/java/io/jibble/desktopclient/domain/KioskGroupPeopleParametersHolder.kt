/*
 * Carries one group together with the ids to preselect, whether the group is selected, and the
 * delegate to report to.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.logic.kioskgrouppeople.KioskGroupPeopleDelegate

data class KioskGroupPeopleParametersHolder(
    val group: PersonGroup,
    val preselectedIds: List<String>,
    val groupSelected: Boolean,
    val delegate: KioskGroupPeopleDelegate
)
