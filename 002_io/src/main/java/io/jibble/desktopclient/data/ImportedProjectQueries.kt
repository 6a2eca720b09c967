/*
 * Reads, upserts and deletes importedProjectEntity rows scoped to an owner person id. Each write
 * notifies listeners under the table name, which the owner-filtered query also listens on, so a
 * live query re-runs after any insert or delete.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ImportedProjectQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position from SELECT *, so they must follow the table's column order; only
   * code may be null, and a null in any other column throws on the !! check.
   */
  public fun <T : Any> getAllImportedProjects(ownerPersonId: String,
      mapper: (
    id: String,
    name: String,
    code: String?,
    owner_person_id: String,
    created_at: Long,
  ) -> T): Query<T> = GetAllImportedProjectsQuery(ownerPersonId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  public fun getAllImportedProjects(ownerPersonId: String): Query<ImportedProjectEntity> =
      getAllImportedProjects(ownerPersonId) { id, name, code, owner_person_id, created_at ->
    ImportedProjectEntity(
      id,
      name,
      code,
      owner_person_id,
      created_at
    )
  }

  public fun insertImportedProject(importedProjectEntity: ImportedProjectEntity): Unit {
    // INSERT OR REPLACE overwrites an existing row with the same id instead of failing, so two
    // inserts with one id leave a single row holding the second call's values.
    driver.execute(-318843084, """
        |INSERT OR REPLACE INTO importedProjectEntity(`id`, `name`, `code`, `owner_person_id`, `created_at`)
        |VALUES (?, ?, ?, ?, ?)
        """.trimMargin(), 5) {
      bindString(0, importedProjectEntity.id)
      bindString(1, importedProjectEntity.name)
      bindString(2, importedProjectEntity.code)
      bindString(3, importedProjectEntity.owner_person_id)
      bindLong(4, importedProjectEntity.created_at)
    }
    notifyQueries(-318843084) { emit ->
      emit("importedProjectEntity")
    }
  }

  /**
   * When no row matches, nothing is deleted but listeners are still notified.
   */
  public fun deleteImportedProjectsForPerson(ownerPersonId: String): Unit {
    driver.execute(-833551923, """DELETE FROM importedProjectEntity WHERE owner_person_id == ?""",
        1) {
      bindString(0, ownerPersonId)
    }
    notifyQueries(-833551923) { emit ->
      emit("importedProjectEntity")
    }
  }

  /**
   * Listeners attach per table, not per owner, so a change for any owner refreshes this query.
   */
  private inner class GetAllImportedProjectsQuery<out T : Any>(
    public val ownerPersonId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importedProjectEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importedProjectEntity", listener = listener)
    }

    /**
     * The owner id is bound on each execution, so results reflect the table at call time.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(258069361, """SELECT * FROM importedProjectEntity WHERE owner_person_id == ?""",
        mapper, 1) {
      bindString(0, ownerPersonId)
    }

    override fun toString(): String = "ImportedProject.sq:getAllImportedProjects"
  }
}
