/*
 * Holds one upload image record with path, url, optional error and creation time.
 */
package io.jibble.desktopclient.data

public data class UploadImageEntity(
    public val id: String,
    public val path: String,
    public val url: String,
    public val error_message: String?,
    public val created_at: Long?,
)
