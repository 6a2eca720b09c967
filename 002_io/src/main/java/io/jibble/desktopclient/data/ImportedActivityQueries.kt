/*
 * Reads, replaces and deletes importedActivityEntity rows for one owner person through a
 * SqlDriver. Both writes notify under the table name, and the select query registers its listeners
 * under that same name, so live queries re-run after either write.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class ImportedActivityQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position from SELECT *, so the mapper relies on the table's column order;
   * a NULL in any column except code fails the non-null assertion.
   */
  public fun <T : Any> getAllImportedActivities(ownerPersonId: String,
      mapper: (
    id: String,
    name: String,
    code: String?,
    owner_person_id: String,
    created_at: Long,
  ) -> T): Query<T> = GetAllImportedActivitiesQuery(ownerPersonId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  /**
   * Same query, with each row mapped straight into an ImportedActivityEntity.
   */
  public fun getAllImportedActivities(ownerPersonId: String): Query<ImportedActivityEntity> =
      getAllImportedActivities(ownerPersonId) { id, name, code, owner_person_id, created_at ->
    ImportedActivityEntity(
      id,
      name,
      code,
      owner_person_id,
      created_at
    )
  }

  public fun insertImportedActivity(importedActivityEntity: ImportedActivityEntity): Unit {
    // OR REPLACE overwrites a row that collides on a unique key instead of failing the insert.
    driver.execute(-1180983192, """
        |INSERT OR REPLACE INTO importedActivityEntity(`id`, `name`, `code`, `owner_person_id`, `created_at`)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
          // Bind indices are zero-based and follow the placeholder order in the VALUES list.
          bindString(0, importedActivityEntity.id)
          bindString(1, importedActivityEntity.name)
          // A null code is bound as SQL NULL.
          bindString(2, importedActivityEntity.code)
          bindString(3, importedActivityEntity.owner_person_id)
          bindLong(4, importedActivityEntity.created_at)
        }
    // Notifying after the write makes every query listening on importedActivityEntity re-run.
    notifyQueries(-1180983192) { emit ->
      emit("importedActivityEntity")
    }
  }

  /**
   * Removes every row for this owner; listeners are notified even when no row matched.
   */
  public fun deleteImportedActivitiesForPerson(ownerPersonId: String): Unit {
    driver.execute(107691750, """DELETE FROM importedActivityEntity WHERE owner_person_id == ?""",
        1) {
          bindString(0, ownerPersonId)
        }
    notifyQueries(107691750) { emit ->
      emit("importedActivityEntity")
    }
  }

  /**
   * Keeps ownerPersonId so each re-execution after a notification filters by the same owner.
   */
  private inner class GetAllImportedActivitiesQuery<out T : Any>(
    public val ownerPersonId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importedActivityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importedActivityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(324572728, """SELECT * FROM importedActivityEntity WHERE owner_person_id == ?""",
        mapper, 1) {
      bindString(0, ownerPersonId)
    }

    override fun toString(): String = "ImportedActivity.sq:getAllImportedActivities"
  }
}
