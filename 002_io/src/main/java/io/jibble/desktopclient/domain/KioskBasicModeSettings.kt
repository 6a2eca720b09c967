/*
 * Holds the basic kiosk mode switches as a serializable value; breaks and activity switching
 * default to on, and every other option defaults to off.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class KioskBasicModeSettings(
    val requireSelfie: Boolean = false,
    val pinVerification: Boolean = false,
    val breaksEnabled: Boolean = true,
    val switchActivity: Boolean = true,
    val requireActivities: Boolean = false,
    val requireProjects: Boolean = false,
    val confirmTimeEntry: Boolean = false,
    val offlineTimeTracking: Boolean = false
)
