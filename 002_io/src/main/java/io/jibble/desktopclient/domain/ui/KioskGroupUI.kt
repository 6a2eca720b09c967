/*
 * Holds a group's display state: its id, name, member count and label, plus checked and partially
 * checked flags. The nested extension function builds this state from a PersonGroup.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.PersonGroup

data class KioskGroupUI(
    val id: String?,
    val name: String,
    val membersCount: Int,
    val membersLabel: String = "",
    val checked: Boolean = false,
    val partiallyChecked: Boolean = false,
) {
    companion object {
        /**
         * Copies id and totalMembersCount as they are and turns a null name into an empty string;
         * unless given, the flags stay false and the label stays empty.
         */
        fun PersonGroup.toKioskGroupUI(
            checked: Boolean = false,
            partiallyChecked: Boolean = false,
            membersLabel: String = "",
        ): KioskGroupUI {
            return KioskGroupUI(
                id = this.id,
                name = this.name ?: "",
                membersCount = this.totalMembersCount,
                membersLabel = membersLabel,
                checked = checked,
                partiallyChecked = partiallyChecked,
            )
        }
    }
}
