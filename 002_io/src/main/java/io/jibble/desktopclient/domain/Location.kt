/*
 * Serializable place with an optional geofence. Equality and hashing use only name, address and
 * coordinate, so locations differing in id or fence are equal. normalizeGeofence returns a copy
 * whose fence is clamped and in meters.
 */
package io.jibble.desktopclient.domain

import kotlin.math.max
import kotlinx.serialization.Serializable

@Serializable
data class Location(var id: String, var name: String, var address: String, var coordinate: LocationCoordinate, var geoFence: GeoFence? = null) {

    override fun equals(other: Any?): Boolean {
        if (other !is Location)
            return false
        if (name != other.name)
            return false
        if (address != other!!.address)
            return false
        return if (coordinate != other.coordinate) false else true

    }

    override fun hashCode(): Int {
        var result = name.hashCode()
        result = 31 * result + address.hashCode()
        result = 31 * result + coordinate.hashCode()
        return result
    }

    /**
     * Returns false when there is no geofence. The distance is compared to the radius with no unit
     * conversion, and a point exactly on the radius counts as inside.
     */
    fun inRadius(coordinate: LocationCoordinate): Boolean {
        val distance = this.coordinate.distanceMeters(coordinate)
        this.geoFence?.let { geoFence ->
            if (distance <= geoFence.radius) {
                return true
            }
        }
        return false
    }

    fun normalizeGeofence(minRadius: Double): Location {
        val normalGeofence = Location(id, name, address, coordinate, null)
        geoFence?.let {
            // Non-metric radii are in feet; convert them to meters
            val multiplier = if (it.units == GeoFence.METERS) 1.0 else 0.3048
            // The minimum is applied in the fence's own units before conversion: 100 feet with
            // minRadius 150 gives 150 * 0.3048 = 45.72 meters.
            normalGeofence.geoFence = GeoFence(max(it.radius, minRadius) * multiplier, GeoFence.METERS)
        }
        return normalGeofence
    }
}
