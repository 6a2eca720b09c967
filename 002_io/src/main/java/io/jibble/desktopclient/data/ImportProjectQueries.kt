/*
 * Stores and reads per-person import project rows in the importProjectEntity SQLite table through
 * a SqlDriver. Reads return Query objects whose SQL runs only when executed, and these objects
 * listen on the table name. Every write method calls notifyQueries with that same table name, so
 * any live query re-runs after a change. Rows with error_code 0 count as pending and rows with any
 * other code count as failed. Interrupted rows are the failed rows whose code is in a fixed list,
 * and resetImportProjectErrors turns all of a person's rows back into pending ones.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl, which supplies the driver, notifyQueries and createArguments, and lets
 * callers wrap several of these calls in one transaction.
 */
public class ImportProjectQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor columns are read by position, so the indexes must keep the table's column order that
   * SELECT * returns; each !! throws if a non-null column comes back null.
   */
  public fun <T : Any> getAllWithoutError(personId: String, mapper: (
    id: String,
    name: String,
    code: String?,
    description: String?,
    status: String?,
    client_id: String?,
    error_message: String?,
    error_code: Long,
    person_id: String,
    created_at: Long,
  ) -> T): Query<T> = GetAllWithoutErrorQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7)!!,
      cursor.getString(8)!!,
      cursor.getLong(9)!!
    )
  }

  /**
   * Builds an ImportProjectEntity from each row, with the fields in the same order as the mapper's
   * parameters.
   */
  public fun getAllWithoutError(personId: String): Query<ImportProjectEntity> =
      getAllWithoutError(personId) { id, name, code, description, status, client_id, error_message,
          error_code, person_id, created_at ->
    ImportProjectEntity(
      id,
      name,
      code,
      description,
      status,
      client_id,
      error_message,
      error_code,
      person_id,
      created_at
    )
  }

  /**
   * Uses the same filter as getAllWithoutError, so this count matches the size of that list for
   * the same person.
   */
  public fun getPendingCount(personId: String): Query<Long> = GetPendingCountQuery(personId) { cursor
      ->
    cursor.getLong(0)!!
  }

  /**
   * Counts every row with a nonzero error_code, so interrupted rows are included here too.
   */
  public fun getFailedCount(personId: String): Query<Long> = GetFailedCountQuery(personId) { cursor
      ->
    cursor.getLong(0)!!
  }

  /**
   * Counts only rows whose error_code is one of the listed values; none of them is 0, so these
   * rows never show up as pending.
   */
  public fun getInterruptedCount(personId: String): Query<Long> =
      GetInterruptedCountQuery(personId) { cursor ->
    cursor.getLong(0)!!
  }

  public fun insertImportProject(importProjectEntity: ImportProjectEntity): Unit {
    // INSERT OR REPLACE means a row with an existing id is overwritten rather than rejected.
    driver.execute(775501524,
        """
        |INSERT OR REPLACE INTO importProjectEntity(`id`, `name`, `code`, `description`, `status`, `client_id`, `error_message`, `error_code`, `person_id`, `created_at`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindString(0, importProjectEntity.id)
          bindString(1, importProjectEntity.name)
          bindString(2, importProjectEntity.code)
          bindString(3, importProjectEntity.description)
          bindString(4, importProjectEntity.status)
          bindString(5, importProjectEntity.client_id)
          bindString(6, importProjectEntity.error_message)
          bindLong(7, importProjectEntity.error_code)
          bindString(8, importProjectEntity.person_id)
          bindLong(9, importProjectEntity.created_at)
        }
    notifyQueries(775501524) { emit ->
      emit("importProjectEntity")
    }
  }

  public fun deleteImportProjectsWithIds(ids: Collection<String>) {
    // Builds one placeholder per id, for example three ids give "(?, ?, ?)", so the bind indexes
    // below run from 0 to size minus 1.
    val idsIndexes = createArguments(count = ids.size)
    // The identifier is null because the SQL text changes with the number of ids, so one cached
    // statement could not serve every call.
    driver.execute(null, """DELETE FROM importProjectEntity WHERE id IN $idsIndexes""", ids.size) {
          ids.forEachIndexed { index, id ->
      bindString(index, id)
    }
        }
    notifyQueries(1635138369) { emit ->
      emit("importProjectEntity")
    }
  }

  /**
   * Writing a nonzero code moves the row out of the pending list and into the failed count.
   */
  public fun updateImportProjectError(
    code: Long,
    error: String?,
    id: String,
  ): Unit {
    driver.execute(1935794596,
        """UPDATE importProjectEntity SET error_code = ?, error_message = ? WHERE id = ?""", 3) {
          bindLong(0, code)
          bindString(1, error)
          bindString(2, id)
        }
    notifyQueries(1935794596) { emit ->
      emit("importProjectEntity")
    }
  }

  /**
   * Clears errors on all rows of the person, so every failed or interrupted row becomes pending
   * again and shows up in getAllWithoutError.
   */
  public fun resetImportProjectErrors(personId: String): Unit {
    driver.execute(-493516617,
        """UPDATE importProjectEntity SET error_code = 0, error_message = NULL WHERE person_id == ?""",
        1) {
          bindString(0, personId)
        }
    notifyQueries(-493516617) { emit ->
      emit("importProjectEntity")
    }
  }

  public fun reassignImportProjectsClient(newClientId: String?, oldClientId: String?): Unit {
    // SQL "client_id == NULL" never matches, so a null oldClientId switches to IS; for example,
    // null gives "WHERE client_id IS ?" and matches rows with no client. The identifier is null
    // because the text differs between the two forms.
    driver.execute(null,
        """UPDATE importProjectEntity SET client_id = ? WHERE client_id ${ if (oldClientId == null)
        "IS" else "==" } ?""", 2) {
          bindString(0, newClientId)
          bindString(1, oldClientId)
        }
    notifyQueries(717166259) { emit ->
      emit("importProjectEntity")
    }
  }

  /**
   * Removes every row of the person, whatever its error state.
   */
  public fun deleteImportProjectsForPerson(personId: String): Unit {
    driver.execute(-497003283, """DELETE FROM importProjectEntity WHERE person_id == ?""", 1) {
          bindString(0, personId)
        }
    notifyQueries(-497003283) { emit ->
      emit("importProjectEntity")
    }
  }

  /**
   * The listener is keyed on the table name that every write in this class emits, so any insert,
   * update or delete here triggers a re-run.
   */
  private inner class GetAllWithoutErrorQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importProjectEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importProjectEntity", listener = listener)
    }

    /**
     * Ascending created_at returns the oldest pending rows first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1735824462,
        """SELECT * FROM importProjectEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""",
        mapper, 1) {
          bindString(0, personId)
        }

    override fun toString(): String = "ImportProject.sq:getAllWithoutError"
  }

  private inner class GetPendingCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importProjectEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importProjectEntity", listener = listener)
    }

    /**
     * COUNT(*) always returns exactly one row, so the mapper's !! on column 0 does not throw for a
     * person with no rows, and the count is 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1861009913,
        """SELECT COUNT(*) FROM importProjectEntity WHERE error_code == 0 AND person_id == ?""",
        mapper, 1) {
          bindString(0, personId)
        }

    override fun toString(): String = "ImportProject.sq:getPendingCount"
  }

  private inner class GetFailedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importProjectEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importProjectEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1923294371,
        """SELECT COUNT(*) FROM importProjectEntity WHERE error_code <> 0 AND person_id == ?""",
        mapper, 1) {
          bindString(0, personId)
        }

    override fun toString(): String = "ImportProject.sq:getFailedCount"
  }

  private inner class GetInterruptedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importProjectEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importProjectEntity", listener = listener)
    }

    /**
     * Only the three listed codes are matched; rows with any other nonzero code count as failed
     * but not as interrupted.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(459738300,
        """SELECT COUNT(*) FROM importProjectEntity WHERE error_code IN (-1, 429, 503) AND person_id == ?""",
        mapper, 1) {
          bindString(0, personId)
        }

    override fun toString(): String = "ImportProject.sq:getInterruptedCount"
  }
}
