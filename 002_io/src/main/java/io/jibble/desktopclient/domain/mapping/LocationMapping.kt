/*
 * Serializable form of a location that converts to and from the domain Location: location() builds
 * the domain object, and the companion extension builds a mapping back from one.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.Location
import io.jibble.desktopclient.domain.LocationCoordinate
import kotlinx.serialization.Serializable

@Serializable
data class LocationMapping(
    var id: String = "",
    var name: String,
    var address: String,
    var code: String? = null,
    var organizationId: String? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var status: String? = null,
    var geoFence: GeofenceMapping? = null,
    var coordinates: LocationCoordinateMapping?,
    var units: List<String>? = null
){
    /**
     * Missing coordinates become LocationCoordinate(0.0, 0.0), while a missing geofence stays
     * null.
     */
    fun location(): Location =
        Location(id,name,address, coordinates?.toLocationCoordinate()?: LocationCoordinate(0.0, 0.0),geoFence?.toGeoFence())

    companion object{
        fun Location.mapToLocationMapping(): LocationMapping{
            val geoFenceMapping = this.geoFence?.let {
                GeofenceMapping(it.radius,it.units)
            }
            val coordinateMapping = LocationCoordinateMapping.toLocationCoordinateMapping(this.coordinate)
            // Only id, name, address, geofence and coordinates carry over; code, organizationId,
            // timestamps, status and units keep their null defaults.
            return LocationMapping(this.id,this.name,this.address, geoFence = geoFenceMapping, coordinates = coordinateMapping)
        }
    }
}
