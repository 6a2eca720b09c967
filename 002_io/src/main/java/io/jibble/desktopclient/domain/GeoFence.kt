/*
 * Serializable geofence radius paired with a units string.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class GeoFence(
    var radius: Double,
    var units: String
) {
    /**
     * Named unit values; units is a plain String, so any text is accepted.
     */
    companion object {
        val METERS = "Meters"
        val FEET = "Feet"
    }
}
