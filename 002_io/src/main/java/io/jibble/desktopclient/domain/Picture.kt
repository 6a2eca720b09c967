/*
 * Holds an image file's name, MD5 checksum, size and optional id; it is serializable and
 * convertible to PictureMapping.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.domain.mapping.PictureMapping
import kotlinx.serialization.Serializable

@Serializable
data class Picture(
    val fileName: String,
    val md5Checksum: String,
    val size: Long,
    val fileId: String? = null
) {

    companion object {
        /**
         * Copies each field across, with md5Checksum becoming hash; a missing fileId stays null.
         */
        fun Picture.toPictureMapping(): PictureMapping {
            return PictureMapping(
                fileName = fileName,
                hash = md5Checksum,
                size = size,
                fileId = fileId
            )
        }
    }

}
