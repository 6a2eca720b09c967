/*
 * Holds an imported activity as an immutable value and converts it to and from
 * ImportedActivityEntity, copying each field one-to-one between the camelCase and snake_case
 * properties.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportedActivityEntity

data class ImportedActivity(
    val id: String,
    val name: String,
    val code: String? = null,
    val ownerPersonId: String,
    val createdAt: Long
) {
    fun mapToImportedActivityEntity(): ImportedActivityEntity =
        ImportedActivityEntity(
            id = id,
            name = name,
            code = code,
            owner_person_id = ownerPersonId,
            created_at = createdAt
        )

    companion object {
        // Declared inside the companion, so callers must bring this extension into scope through
        // ImportedActivity.Companion.
        fun ImportedActivityEntity.mapToImportedActivity(): ImportedActivity =
            ImportedActivity(
                id = id,
                name = name,
                code = code,
                ownerPersonId = owner_person_id,
                createdAt = created_at
            )
    }
}
