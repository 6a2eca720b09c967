/*
 * Wraps SQL access to the importedPersonEntity table behind a SqlDriver. Three read queries select
 * rows owned by one person, and three writes insert or replace a row, clear the archive flag, or
 * delete by owner. Each read returns a Query whose listeners are registered under the table name.
 * Each write calls notifyQueries with that same name after executing, so observed queries re-run
 * on any change. Reads map cursor columns by position, so the column order that SELECT * returns
 * must match the order the mappers expect.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class ImportedPersonQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns 0, 2, 3, 4 and 5 are unwrapped with !!, so a NULL in any of them throws while the row
   * is mapped; only email (column 1) may be null.
   */
  public fun <T : Any> getAllImportedPeople(ownerPersonId: String, mapper: (
    id: String,
    email: String?,
    full_name: String,
    owner_person_id: String,
    created_at: Long,
    archive_pending: Long,
  ) -> T): Query<T> = GetAllImportedPeopleQuery(ownerPersonId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  /**
   * Builds an ImportedPersonEntity from each row by delegating to the mapper overload above with
   * the columns in cursor order.
   */
  public fun getAllImportedPeople(ownerPersonId: String): Query<ImportedPersonEntity> =
      getAllImportedPeople(ownerPersonId) { id, email, full_name, owner_person_id_, created_at,
      archive_pending ->
    ImportedPersonEntity(
      id,
      email,
      full_name,
      owner_person_id_,
      created_at,
      archive_pending
    )
  }

  /**
   * Uses the same positional column mapping as getAllImportedPeople, but rows come from
   * GetArchivePendingQuery, oldest created_at first.
   */
  public fun <T : Any> getArchivePending(ownerPersonId: String, mapper: (
    id: String,
    email: String?,
    full_name: String,
    owner_person_id: String,
    created_at: Long,
    archive_pending: Long,
  ) -> T): Query<T> = GetArchivePendingQuery(ownerPersonId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!
    )
  }

  public fun getArchivePending(ownerPersonId: String): Query<ImportedPersonEntity> =
      getArchivePending(ownerPersonId) { id, email, full_name, owner_person_id_, created_at,
      archive_pending ->
    ImportedPersonEntity(
      id,
      email,
      full_name,
      owner_person_id_,
      created_at,
      archive_pending
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so the !! never meets NULL; an owner with no pending
   * rows gives 0.
   */
  public fun getArchivePendingCount(ownerPersonId: String): Query<Long> =
      GetArchivePendingCountQuery(ownerPersonId) { cursor ->
    cursor.getLong(0)!!
  }

  public fun insertImportedPerson(importedPersonEntity: ImportedPersonEntity) {
    // INSERT OR REPLACE means an id that already exists has its whole row overwritten,
    // archive_pending included, instead of the insert failing.
    driver.execute(501_849_332, """
        |INSERT OR REPLACE INTO importedPersonEntity(`id`, `email`, `full_name`, `owner_person_id`, `created_at`, `archive_pending`)
        |VALUES (?, ?, ?, ?, ?, ?)
        """.trimMargin(), 6) {
          // Bind indices are zero-based and follow the column list of the INSERT.
          bindString(0, importedPersonEntity.id)
          bindString(1, importedPersonEntity.email)
          bindString(2, importedPersonEntity.full_name)
          bindString(3, importedPersonEntity.owner_person_id)
          bindLong(4, importedPersonEntity.created_at)
          bindLong(5, importedPersonEntity.archive_pending)
        }
    // Notifying "importedPersonEntity" makes every query listening on that table re-execute;
    // without it, observers would keep stale rows.
    notifyQueries(501_849_332) { emit ->
      emit("importedPersonEntity")
    }
  }

  /**
   * Clear the archive_pending flag for a single imported person.
   */
  public fun clearArchivePending(id: String) {
    // An unknown id matches no row, so nothing changes, yet listeners are still notified below.
    driver.execute(2_121_301_888,
        """UPDATE importedPersonEntity SET archive_pending = 0 WHERE id = ?""", 1) {
          bindString(0, id)
        }
    notifyQueries(2_121_301_888) { emit ->
      emit("importedPersonEntity")
    }
  }

  /**
   * Delete all imported people owned by the given person.
   */
  public fun deleteImportedPeopleForPerson(ownerPersonId: String) {
    // Removes every row of that owner, whether or not its archive flag is set.
    driver.execute(-157_981_250, """DELETE FROM importedPersonEntity WHERE owner_person_id == ?""",
        1) {
          bindString(0, ownerPersonId)
        }
    notifyQueries(-157_981_250) { emit ->
      emit("importedPersonEntity")
    }
  }

  /**
   * Keeps ownerPersonId so that each re-execution after a notification binds the same owner.
   */
  private inner class GetAllImportedPeopleQuery<out T : Any>(
    public val ownerPersonId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importedPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importedPersonEntity", listener = listener)
    }

    /**
     * Runs on the first read and again whenever a listener on importedPersonEntity is notified.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_745_828_960,
        """SELECT * FROM importedPersonEntity WHERE owner_person_id == ?""", mapper, 1) {
      bindString(0, ownerPersonId)
    }

    override fun toString(): String = "ImportedPerson.sq:getAllImportedPeople"
  }

  private inner class GetArchivePendingQuery<out T : Any>(
    public val ownerPersonId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importedPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importedPersonEntity", listener = listener)
    }

    /**
     * archive_pending <> 0 treats any nonzero value as pending, while clearArchivePending resets
     * it to 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(394_335_305,
        """SELECT * FROM importedPersonEntity WHERE archive_pending <> 0 AND owner_person_id == ? ORDER BY created_at ASC""",
        mapper, 1) {
      bindString(0, ownerPersonId)
    }

    override fun toString(): String = "ImportedPerson.sq:getArchivePending"
  }

  /**
   * Both this count and getArchivePending use the same WHERE clause, so the count equals the
   * number of rows getArchivePending returns.
   */
  private inner class GetArchivePendingCountQuery<out T : Any>(
    public val ownerPersonId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importedPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importedPersonEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(310_481_478,
        """SELECT COUNT(*) FROM importedPersonEntity WHERE archive_pending <> 0 AND owner_person_id == ?""",
        mapper, 1) {
      bindString(0, ownerPersonId)
    }

    override fun toString(): String = "ImportedPerson.sq:getArchivePendingCount"
  }
}
