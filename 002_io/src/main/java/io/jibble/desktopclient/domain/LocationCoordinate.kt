package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.round
import kotlin.math.sin
import kotlin.math.sqrt

@Serializable
data class LocationCoordinate(
    var latitude: Double,
    var longitude: Double
){
    /**
     * Declared in the class body rather than the constructor, so it takes no part in equals,
     * hashCode, copy or toString.
     */
    private val AVERAGE_RADIUS_OF_EARTH_M = 6371009

    /**
     * Computes the distance between this and the specified [LocationCoordinate] with the Haversine formula. This is approximately
     * the great-circle distance (or "as-the-crow-flies" distance which is the shortest distance between two points).
     *
     * @param to The [LocationCoordinate] to compute the distance to.
     * @return The approximate distance between the two [LocationCoordinate]s in meters.
     */
    fun distanceMeters( to: LocationCoordinate) : Double {
        val latDistance = toRadians(latitude - to.latitude);
        val lonDistance = toRadians(longitude - to.longitude);
        // Haversine of the central angle between the two points.
        val a = sin(latDistance / 2) * sin(latDistance / 2) + (cos(toRadians(latitude)) * cos(toRadians(to.latitude)) * sin(lonDistance / 2) * sin(lonDistance / 2));
        val c = 2 * atan2(sqrt(a), sqrt(1 - a));
        // Rounded to whole meters, so the Double always holds an integral value.
        return round(AVERAGE_RADIUS_OF_EARTH_M * c);
    }

    /**
     * Computes a destination [LocationCoordinate] discovered by going from the current position, to the specified distance and
     * angle.
     *
     * @param distanceInM The distance between the current [LocationCoordinate] and the result.
     * @param angleInDegrees The angle between the current [LocationCoordinate] and the result.
     *
     * @return The destination [LocationCoordinate].
     */
    fun addDistanceToAngle(distanceInM: Double, angleInDegrees: Double): LocationCoordinate {
        val radDist = distanceInM / AVERAGE_RADIUS_OF_EARTH_M;
        // Zero heads north and 90 heads east, as cos and sin of this angle feed latitude and
        // longitude.
        val radAngle = toRadians(angleInDegrees);
        val lat1 = toRadians(latitude);
        val lng1 = toRadians(longitude);

        val sinLat = cos(radDist) * sin(lat1) + sin(radDist) * cos(lat1) * cos(radAngle);
        val lat2 = asin(sinLat);
        // Longitude is not wrapped, so the result may fall outside -180..180.
        val lng2 = lng1 + atan2(sin(radDist) * cos(lat1) * sin(radAngle), cos(radDist) - sin(lat1) * sinLat);

        return LocationCoordinate(latitude = toDegrees(lat2), longitude = toDegrees(lng2));
    }

    /**
     * Computes the distance between this and the specified [LocationCoordinate] with the Haversine formula. And formats the
     * distance with an informative suffix.
     *
     * @param coordinate The [LocationCoordinate] to compute the distance to.
     *
     * @return A formatted string describing the distance to an input [LocationCoordinate] (short suffix).
     */
    fun formatDistanceTo( coordinate: LocationCoordinate) : String {
        val meters = distanceMeters(coordinate);

        return if(meters < 100) {
            "${meters.toInt()}m";
        } else {
            "${((meters.toInt() / 100) / 10.0)}km";
        }
    }

    private fun toRadians(degrees: Double) = degrees * PI / 180.0
    private fun toDegrees(radians: Double) = radians * 180.0 / PI
}
