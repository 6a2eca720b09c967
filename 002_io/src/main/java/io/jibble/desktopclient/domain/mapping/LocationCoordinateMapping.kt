/*
 * Holds a serializable latitude and longitude pair and converts it field by field to and from
 * LocationCoordinate, with no rounding or range checks.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.LocationCoordinate
import kotlinx.serialization.Serializable

/**
 * Both fields are var, so a decoded instance can be changed before toLocationCoordinate builds the
 * domain value.
 */
@Serializable
data class LocationCoordinateMapping(
    var latitude: Double,
    var longitude: Double,
) {
    companion object {
        // Mapper function: domain to mapping
        fun toLocationCoordinateMapping(coordinate: LocationCoordinate): LocationCoordinateMapping {
            return LocationCoordinateMapping(
                latitude = coordinate.latitude,
                longitude = coordinate.longitude,
            )
        }
    }

    // Mapper function: mapping to domain
    fun toLocationCoordinate(): LocationCoordinate {
        return LocationCoordinate(
            latitude,
            longitude,
        )
    }
}
