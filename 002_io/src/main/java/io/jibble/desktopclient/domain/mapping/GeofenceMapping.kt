/*
 * Serializable geofence radius and units, copied field for field into the domain GeoFence.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.GeoFence
import kotlinx.serialization.Serializable

@Serializable
data class GeofenceMapping(
    var radius: Double = 0.0,
    var units: String,
) {
    fun toGeoFence() = GeoFence(
        radius = radius,
        units = units,
    )
}
