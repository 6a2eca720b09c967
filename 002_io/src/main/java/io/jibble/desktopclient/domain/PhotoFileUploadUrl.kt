/*
 * Serializable upload record in which uploadURL and fileId are required, while filePath and md5
 * are optional and default to null.
 */
package io.jibble.desktopclient.domain

import kotlinx.serialization.Serializable

@Serializable
data class PhotoFileUploadUrl(
    val uploadURL: String,
    val fileId: String,
    var filePath: String? = null,
    var md5: String? = null
)
