/*
 * Holds one imported client row, including its error state, and converts it to and from the
 * storage entity. On the way out errorCode is widened to Long, and on the way back it is narrowed
 * with toInt.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportClientEntity

data class ImportClient(
    val id: String,
    val name: String,
    val code: String? = null,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val personId: String,
    val createdAt: Long,
) {
    /**
     * Arguments are passed by position, so their order must match the entity constructor:
     * errorMessage comes before errorCode here.
     */
    fun mapToImportClientEntity(): ImportClientEntity {
        return ImportClientEntity(
            id,
            name,
            code,
            errorMessage,
            errorCode.toLong(),
            personId,
            createdAt,
        )
    }

    companion object {
        fun ImportClientEntity.mapToImportClient(): ImportClient {
            return ImportClient(
                id = id,
                name = name,
                code = code,
                errorCode = error_code.toInt(),
                errorMessage = error_message,
                personId = person_id,
                createdAt = created_at,
            )
        }
    }
}
