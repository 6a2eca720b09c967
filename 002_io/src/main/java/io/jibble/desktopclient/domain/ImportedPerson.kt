/*
 * Converts ImportedPerson to and from ImportedPersonEntity, turning the entity's numeric archive
 * flag into a Boolean and back.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportedPersonEntity

data class ImportedPerson(
    val id: String,
    val email: String? = null,
    val fullName: String,
    val ownerPersonId: String,
    val createdAt: Long,
    val archivePending: Boolean = false
) {
    companion object {
        fun ImportedPersonEntity.mapToImportedPerson(): ImportedPerson {
            // Any nonzero archive_pending counts as pending, so 2L maps to true.
            return ImportedPerson(this.id , this.email, this.full_name, this.owner_person_id, this.created_at, this.archive_pending != 0L)
        }
    }

    fun mapToImportedPersonEntity(): ImportedPersonEntity {
        // Writes only 1L or 0L, so a stored 2L comes back as 1L after a round trip.
        return ImportedPersonEntity(this.id , this.email, this.fullName, this.ownerPersonId, this.createdAt, if(this.archivePending) 1L else 0L)
    }
}
