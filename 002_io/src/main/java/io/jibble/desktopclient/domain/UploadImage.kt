/*
 * Image-upload record that converts both ways with the data-layer UploadImageEntity, copying each
 * field unchanged.
 */
package io.jibble.desktopclient.domain

data class UploadImage(
    val id: String,
    val path: String,
    val url: String,
    val errorMessage: String? = null,
    val createdAt: Long?,
) {
    /**
     * Arguments are positional, so the entity's constructor order must stay id, path, url,
     * message, creation time.
     */
    fun mapToUploadImageEntity(): io.jibble.desktopclient.data.UploadImageEntity {
        return io.jibble.desktopclient.data.UploadImageEntity(
            id,
            path,
            url,
            errorMessage,
            createdAt
        )
    }

    companion object {
        /**
         * Reads the entity's snake_case fields back into the camelCase ones.
         */
        fun io.jibble.desktopclient.data.UploadImageEntity.mapToUploadImage(): UploadImage {
            return UploadImage(
                id,
                path,
                url,
                error_message,
                created_at
            )
        }
    }
}
