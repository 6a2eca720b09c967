/*
 * Maps a Location to a list row holding its id, name and a selection flag.
 */
package io.jibble.desktopclient.domain.ui

import io.jibble.desktopclient.domain.Location

data class LocationViewModel(
    val locationId: String,
    val name: String,
    val isSelected: Boolean,
) {
    companion object {
        /**
         * isSelected is supplied by the caller, and Location.id becomes locationId.
         */
        fun Location.toLocationViewModel(isSelected: Boolean): LocationViewModel {
            return LocationViewModel(
                    locationId = id,
                    name = name,
                    isSelected = isSelected,
            )
        }
    }
}
