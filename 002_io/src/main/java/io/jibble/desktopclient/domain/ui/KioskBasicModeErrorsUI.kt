/*
 * Holds three optional error message strings, each null unless explicitly given.
 */
package io.jibble.desktopclient.domain.ui

data class KioskBasicModeErrorsUI(
    val confirmTimeEntry: String? = null,
    val requireActivities: String? = null,
    val requireProjects: String? = null,
)
