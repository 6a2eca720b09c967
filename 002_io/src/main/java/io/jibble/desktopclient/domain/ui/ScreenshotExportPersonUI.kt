/*
 * Describes a person offered as a selectable entry for screenshot export, built from a domain
 * Person.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Person

// UI model for a selectable person in the screenshot export
data class ScreenshotExportPersonUI(
    val id: String,
    val name: String,
    val email: String,
    val selected: Boolean = false
) {
    companion object {
        /**
         * Maps uuid to id and turns a null email into an empty string; selection stays false
         * unless passed.
         */
        fun Person.toScreenshotExportPersonUI(selected: Boolean = false): ScreenshotExportPersonUI =
            ScreenshotExportPersonUI(
                id = uuid,
                name = name,
                email = email ?: "",
                selected = selected
            )
    }
}
