/*
 * Serializable upload URL and file id pair, turned into the domain PhotoFileUploadUrl by
 * photoFileUploadUrl().
 */
package io.jibble.desktopclient.domain.mapping

import io.jibble.desktopclient.domain.PhotoFileUploadUrl
import kotlinx.serialization.Serializable

@Serializable
data class PhotoFileUploadUrlMapping(
    val url: String,
    val fileId: String,
) {
    fun photoFileUploadUrl() = PhotoFileUploadUrl(url, fileId)
}
