/*
 * Serializable picture record that converts to and from the domain PersonPicture and Picture
 * types. The companion overloads build it from either type, giving null for null input, and the
 * instance methods convert back. Only picture() can fail, because it needs fileName, hash and
 * size.
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.PersonPicture
import io.jibble.desktopclient.domain.Picture
import kotlinx.serialization.Serializable

@Serializable
data class PictureMapping(
    val fileName: String? = null,
    val hash: String? = null,
    val size: Long? = null,
    val fileId: String? = null,
) {
    companion object {
        /**
         * Sets fileName to empty and leaves fileId null, and a null or empty hashString becomes a
         * null hash.
         */
        fun mapToPictureMapping(picture: PersonPicture?) = picture?.let {
            PictureMapping(
                fileName = "",
                size = it.size,
                hash = it.hashString.takeIf { it?.isNotEmpty() ?: false },
            )
        }

        fun mapToPictureMapping(picture: Picture?) = picture?.let {
            PictureMapping(
                fileName = picture.fileName,
                size = picture.size,
                hash = picture.md5Checksum,
                fileId = picture.fileId,
            )
        }
    }

    /**
     * A missing size becomes 0, while hash and fileId pass through even when null.
     */
    fun personPicture() = PersonPicture(
        hashString = hash,
        size = size ?: 0,
        fileId = fileId,
    )

    /**
     * Returns null as soon as fileName, hash or size is null; only fileId may stay null.
     */
    fun picture(): Picture? = Picture(
        fileName = fileName ?: return null,
        md5Checksum = hash ?: return null,
        size = size ?: return null,
        fileId = fileId,
    )
}
