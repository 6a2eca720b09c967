/*
 * Converts ImportedProject to and from ImportedProjectEntity by copying the five fields
 * positionally, with the nullable code passed through as is.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportedProjectEntity

data class ImportedProject(
    val id: String,
    val name: String,
    val code: String? = null,
    val ownerPersonId: String,
    val createdAt: Long
) {
    companion object {
        /**
         * Being a companion member, this extension needs an import or companion scope to be
         * called.
         */
        fun ImportedProjectEntity.mapToImportedProject(): ImportedProject {
            return ImportedProject(this.id , this.name, this.code, this.owner_person_id, this.created_at)
        }
    }

    fun mapToImportedProjectEntity(): ImportedProjectEntity {
        return ImportedProjectEntity(this.id , this.name, this.code, this.ownerPersonId, this.createdAt)
    }
}
