/*
 * Holds one optional error message per kiosk setting, with null meaning that setting has no error.
 */
package io.jibble.desktopclient.domain.ui

data class KioskModeSettingsErrorsUI(
    val confirmTimeEntry: String? = null,
    val requireActivities: String? = null,
    val requireProjects: String? = null,
)
