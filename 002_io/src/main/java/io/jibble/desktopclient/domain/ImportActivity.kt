/*
 * Converts import activities between the domain type and ImportActivityEntity in both directions,
 * field by field.
 */
package io.jibble.desktopclient.domain

import io.jibble.desktopclient.data.ImportActivityEntity

data class ImportActivity(val id: String,
                          val name: String,
                          val code: String? = null,
                          val description: String? = null,
                          val color: String,
                          val errorCode: Int = 0,
                          val errorMessage: String? = null,
                          val personId: String,
                          val createdAt: Long
)  {
  fun mapToImportActivityEntity(): ImportActivityEntity {
    // The entity takes errorMessage before errorCode, and errorCode widens from Int to Long.
    return ImportActivityEntity(id, name, code, description, color, errorMessage, errorCode.toLong(), personId, createdAt)
  }
  
  companion object {
    fun ImportActivityEntity.mapToImportActivity(): ImportActivity {
      // toInt keeps only the low 32 bits, so an error_code outside Int range comes back changed.
      return ImportActivity(id, name, code, description, color, error_code.toInt(), error_message, person_id, created_at )
    }
  }
}
