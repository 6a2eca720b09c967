/*
 * Converts screenshots both ways between the serializable ScreenshotMapping form and the
 * Screenshot domain type, with the picture converted through its own mapping and the time kept as
 * text.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.Picture
import io.jibble.desktopclient.domain.Picture.Companion.toPictureMapping
import io.jibble.desktopclient.domain.Screenshot
import kotlinx.serialization.Serializable

@Serializable
@Suppress("MemberVisibilityCanBePrivate")
data class ScreenshotMapping(
    val id: String,
    val deviceId: String,
    val personId: String,
    val time: String,
    val picture: PictureMapping,
    val url: String? = null
) {

    fun screenshot(): Screenshot? {
        // If the picture cannot be converted, the whole screenshot is null.
        val picture = picture.picture() ?: return null
        val dateTime = DateTime(time)

        return Screenshot(id, deviceId, personId, picture, dateTime, url)
    }

    companion object {

        /**
         * url is not passed here, so the mapping gets its default of null.
         */
        fun Screenshot.screenshotMapping(): ScreenshotMapping {
            return ScreenshotMapping(
                id = id,
                deviceId = deviceId,
                personId = personId,
                time = time.toIsoDateTimeFormat(),
                picture = picture.toPictureMapping()
            )
        }
    }

}
