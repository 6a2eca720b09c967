/*
 * Maps screenshots between ScreenshotEntity and this domain form, turning picture and time into
 * JSON and ISO text outward and parsing them back inward; url never crosses either mapping.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ScreenshotEntity
import io.jibble.desktopclient.data.toJson
import io.jibble.desktopclient.data.toPicture
import io.jibble.desktopclient.service.local.FileService

data class Screenshot(
    var id: String,
    var deviceId: String,
    var personId: String,
    var picture: Picture,
    var time: DateTime,
    var url: String? = null,
) {
    companion object {
        fun ScreenshotEntity.mapToScreenshot() = Screenshot(id, device_id, person_id, picture.toPicture(), DateTime(time), null)

        fun generateScreenshotFileName(id: String): String = "${id}.jpg"

        /**
         * For id "abc", asks FileService.generatePath for "abc.jpg" under "Screenshots".
         */
        fun FileService.generateScreenshotFilePath(id: String): String =
            FileService.generatePath(generateScreenshotFileName(id), "Screenshots")
    }

    fun mapToScreenshotEntity(): ScreenshotEntity =
        ScreenshotEntity(id, deviceId, personId, picture.toJson(), time.toIsoDateTimeFormat(), null, 0L)

    /**
     * Prints the url, or empty text when none is set.
     */
    override fun toString(): String = url ?: ""
}
