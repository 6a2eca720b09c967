/*
 * Maps an imported group between its domain form and the storage entity. errorCode is stored as
 * Long and read back with toInt. When no error is supplied, errorCode defaults to zero and
 * errorMessage to null.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportGroupEntity

data class ImportGroup(
    val id: String,
    val name: String,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val personId: String,
    val createdAt: Long

    ) {
    /**
     * Named arguments are used here, so this call does not depend on the entity's parameter order.
     */
    fun mapToImportGroupEntity(): ImportGroupEntity {
        return ImportGroupEntity(
            id = id,
            name = name,
            error_message = errorMessage,
            error_code = errorCode.toLong(),
            person_id = personId,
            created_at = createdAt,

            )
    }

    companion object {
        fun ImportGroupEntity.mapToImportGroup(): ImportGroup {
            return ImportGroup(
                id = id,
                name = name,
                errorCode = error_code.toInt(),
                errorMessage = error_message,
                personId = person_id,
                createdAt = created_at,

                )
        }
    }

}
