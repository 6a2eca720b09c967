/*
 * Selectable person model that copies a Person's uuid, name, image URL and initials, and adds a
 * checked flag.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Person

data class KioskPersonUI(
    val id: String,
    val name: String,
    val imageUrl: String?,
    val initials: String,
    val checked: Boolean = false,
) {
    companion object {
        /**
         * Only checked comes from the caller and defaults to false.
         */
        fun Person.toKioskPersonUI(checked: Boolean = false): KioskPersonUI {
            return KioskPersonUI(
                id = uuid,
                name = name,
                imageUrl = imageUrl,
                initials = initials,
                checked = checked,
            )
        }
    }
}
