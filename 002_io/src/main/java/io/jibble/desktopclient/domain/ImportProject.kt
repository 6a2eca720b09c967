/*
 * Holds one imported project and converts it to and from ImportProjectEntity, the data-layer
 * record with snake_case fields. The two mappers copy every field across one to one. The only
 * change is that errorCode widens to Long on the way out and narrows back with toInt on the way
 * in.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportProjectEntity

data class ImportProject(
    val id: String,
    val name: String,
    val code: String? = null,
    val description: String? = null,
    val status: String? = null,
    val clientId: String? = null,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val personId: String,
    val createdAt: Long,
) {
    fun mapToImportProjectEntity(): ImportProjectEntity {
        return ImportProjectEntity(
            id = id,
            name = name,
            code = code,
            description = description,
            status = status,
            client_id = clientId,
            error_message = errorMessage,
            error_code = errorCode.toLong(),
            person_id = personId,
            created_at = createdAt
        )
    }
    companion object {
        /**
         * These are the status strings the class names, but status is a plain String, so both
         * mappers pass any other value through unchanged.
         */
        const val STATUS_ACTIVE = "Active"
        const val STATUS_ARCHIVED = "Archived"
        /**
         * This is an extension declared in the companion, so callers must bring it into scope.
         * Because toInt keeps only the low 32 bits, an error_code outside Int range comes back as
         * a different number.
         */
        fun ImportProjectEntity.mapToImportProject(): ImportProject {
            return ImportProject(
                id = id,
                name = name,
                code = code,
                description = description,
                status = status,
                clientId = client_id,
                errorCode = error_code.toInt(),
                errorMessage = error_message,
                personId = person_id,
                createdAt = created_at
            )
        }
    }
}
