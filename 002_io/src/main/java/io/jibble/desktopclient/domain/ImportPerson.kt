/*
 * Converts an imported person between its domain form and the storage entity. The invite and
 * archive flags are stored as 1L or 0L, and errorCode is stored as Long. The status property
 * derives an invitation label from invite alone.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportPersonEntity

data class ImportPerson(
    val id: String,
    val fullName: String,
    val email: String? = null,
    val phoneNumber: String? = null,
    val role: String? = null,
    val code: String? = null,
    val groupId: String? = null,
    val invite: Boolean = false,
    val archive: Boolean = false,
    val errorCode: Int = 0,
    val errorMessage: String? = null,
    val existingPersonId: String? = null,
    val personId: String,
    val createdAt: Long,

    ) {
    /**
     * For example, invite = true gives "PendingInvitation" and false gives "NotInvited". The
     * archive flag has no effect on the result.
     */
    val status: String get() = if (invite) "PendingInvitation" else "NotInvited"

    fun mapToImportPersonEntity(): ImportPersonEntity {
        return ImportPersonEntity(
            id, fullName, email, (if (invite) 1L else 0L), errorMessage, errorCode.toLong(), personId, createdAt,
            phoneNumber, role, code, groupId, existingPersonId, (if (archive) 1L else 0L)
        )
    }

    companion object {
        /**
         * Any nonzero stored flag reads back as true. The positional arguments must follow the
         * constructor order up to personId, and createdAt is the only one passed by name.
         */
        fun ImportPersonEntity.mapToImportPerson(): ImportPerson {
            return ImportPerson(
                id, full_name, email, phone_number, role, code, group_id, invite != 0L,
                archive != 0L, error_code.toInt(), error_message, existing_person_id, person_id,
                createdAt = created_at,
            )
        }
    }

}
