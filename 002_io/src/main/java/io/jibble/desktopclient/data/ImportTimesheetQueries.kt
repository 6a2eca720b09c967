/*
 * Reads and writes rows of the importTimesheetEntity table through a SqlDriver, with most
 * operations scoped to one person_id. Each write runs one statement and then notifies listeners
 * registered under the table name "importTimesheetEntity". The four private Query classes register
 * their listeners under that same name, so any Query returned here re-runs after an insert, update
 * or delete. Rows are grouped by error_code: zero counts as pending and non-zero counts as failed,
 * and three specific codes also count as interrupted. resetImportTimesheetErrors sets a person's
 * rows back to error_code 0, which returns them to the pending set that getAllWithoutError reads.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Holds no state except the driver; notifyQueries and createArguments are inherited from
 * TransacterImpl.
 */
public class ImportTimesheetQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Maps each row by column position, and indexes 0 to 17 follow the column order used in
   * insertImportTimesheet. Columns read with !! (id, mode, person_key, in_posted, error_code,
   * person_id, created_at) must be non-null in the row, or mapping throws NullPointerException.
   * The other columns pass through as nullable values.
   */
  public fun <T : Any> getAllWithoutError(
    personId: String,
    mapper: (
      id: String,
      mode: String,
      person_key: String,
      project_name: String?,
      note: String?,
      date: String?,
      duration_minutes: Long?,
      in_time: String?,
      out_time: String?,
      offset_iso: String?,
      in_entry_id: String?,
      out_entry_id: String?,
      in_posted: Long,
      error_message: String?,
      error_code: Long,
      person_id: String,
      created_at: Long,
      activity_name: String?,
    ) -> T,
  ): Query<T> = GetAllWithoutErrorQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getString(13),
      cursor.getLong(14)!!,
      cursor.getString(15)!!,
      cursor.getLong(16)!!,
      cursor.getString(17)
    )
  }

  /**
   * Builds an ImportTimesheetEntity from each row; the lambda parameter person_id_ carries the
   * row's person_id column value.
   */
  public fun getAllWithoutError(personId: String): Query<ImportTimesheetEntity> =
      getAllWithoutError(personId) { id, mode, person_key, project_name, note, date,
      duration_minutes, in_time, out_time, offset_iso, in_entry_id, out_entry_id, in_posted,
      error_message, error_code, person_id_, created_at, activity_name ->
    ImportTimesheetEntity(
      id,
      mode,
      person_key,
      project_name,
      note,
      date,
      duration_minutes,
      in_time,
      out_time,
      offset_iso,
      in_entry_id,
      out_entry_id,
      in_posted,
      error_message,
      error_code,
      person_id_,
      created_at,
      activity_name
    )
  }

  /**
   * Uses the same WHERE clause as getAllWithoutError, so the count equals the number of rows that
   * query returns for the same person.
   */
  public fun getPendingCount(personId: String): Query<Long> = GetPendingCountQuery(personId) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the complement of the pending count. For example, a person with five rows, two with
   * code 0, two with 429 and one with 400, has pending 2 and failed 3.
   */
  public fun getFailedCount(personId: String): Query<Long> = GetFailedCountQuery(personId) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Every listed code is non-zero, so interrupted rows are a subset of failed rows. In the
   * five-row example above, this returns 2.
   */
  public fun getInterruptedCount(personId: String): Query<Long> =
      GetInterruptedCountQuery(personId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * OR REPLACE means an existing row with the same id is replaced entirely. Its in_posted and
   * error fields take whatever values the new entity carries.
   */
  public fun insertImportTimesheet(importTimesheetEntity: ImportTimesheetEntity) {
    driver.execute(-362069452,
        """
        |INSERT OR REPLACE INTO importTimesheetEntity(`id`, `mode`, `person_key`, `project_name`, `note`, `date`, `duration_minutes`, `in_time`, `out_time`, `offset_iso`, `in_entry_id`, `out_entry_id`, `in_posted`, `error_message`, `error_code`, `person_id`, `created_at`, `activity_name`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
          // Bind indexes must match the column list order above, since placeholders are
          // positional.
          bindString(0, importTimesheetEntity.id)
          bindString(1, importTimesheetEntity.mode)
          bindString(2, importTimesheetEntity.person_key)
          bindString(3, importTimesheetEntity.project_name)
          bindString(4, importTimesheetEntity.note)
          bindString(5, importTimesheetEntity.date)
          bindLong(6, importTimesheetEntity.duration_minutes)
          bindString(7, importTimesheetEntity.in_time)
          bindString(8, importTimesheetEntity.out_time)
          bindString(9, importTimesheetEntity.offset_iso)
          bindString(10, importTimesheetEntity.in_entry_id)
          bindString(11, importTimesheetEntity.out_entry_id)
          bindLong(12, importTimesheetEntity.in_posted)
          bindString(13, importTimesheetEntity.error_message)
          bindLong(14, importTimesheetEntity.error_code)
          bindString(15, importTimesheetEntity.person_id)
          bindLong(16, importTimesheetEntity.created_at)
          bindString(17, importTimesheetEntity.activity_name)
        }
    // Without this notification, Query objects observing the table would keep showing stale
    // results.
    notifyQueries(-362069452) { emit ->
      emit("importTimesheetEntity")
    }
  }

  public fun deleteImportTimesheetsWithIds(ids: Collection<String>) {
    // Produces one placeholder per id; for example, three ids give "(?, ?, ?)".
    val idsIndexes = createArguments(count = ids.size)
    // The identifier is null because the SQL text changes with the number of ids, so this
    // statement is not cached under a fixed key.
    driver.execute(null, "DELETE FROM importTimesheetEntity WHERE id IN $idsIndexes", ids.size) {
        // Ids are bound in the collection's iteration order. A repeated id just appears twice in
        // the IN list.
        ids.forEachIndexed { index, ids_ ->
          bindString(index, ids_)
        }
    }
    notifyQueries(-583136479) { emit ->
      emit("importTimesheetEntity")
    }
  }

  public fun updateImportTimesheetError(
    code: Long,
    error: String?,
    id: String,
  ) {
    // Passing code 0 here moves the row back into the pending set. A null error clears only the
    // message column.
    driver.execute(1590931012, "UPDATE importTimesheetEntity SET error_code = ?, error_message = ? WHERE id = ?", 3) {
          bindLong(0, code)
          bindString(1, error)
          bindString(2, id)
        }
    notifyQueries(1590931012) { emit ->
      emit("importTimesheetEntity")
    }
  }

  public fun markInPosted(id: String) {
    // Sets only the flag, so the row stays in its pending or failed group because error_code is
    // not touched.
    driver.execute(1266729745, "UPDATE importTimesheetEntity SET in_posted = 1 WHERE id = ?", 1) {
          bindString(0, id)
        }
    notifyQueries(1266729745) { emit ->
      emit("importTimesheetEntity")
    }
  }

  public fun resetImportTimesheetErrors(personId: String) {
    // Affects every row of the person at once, failed or not. Afterwards, the failed and
    // interrupted counts for that person are 0.
    driver.execute(-1606703447, "UPDATE importTimesheetEntity SET error_code = 0, error_message = NULL WHERE person_id == ?", 1) {
          bindString(0, personId)
        }
    notifyQueries(-1606703447) { emit ->
      emit("importTimesheetEntity")
    }
  }

  public fun deleteImportTimesheetsForPerson(personId: String) {
    // Removes pending, failed and posted rows alike for the person.
    driver.execute(-1955353395, "DELETE FROM importTimesheetEntity WHERE person_id == ?", 1) {
          bindString(0, personId)
        }
    notifyQueries(-1955353395) { emit ->
      emit("importTimesheetEntity")
    }
  }

  /**
   * Captures personId at creation and runs the SQL again each time the Query is executed, so
   * results always reflect the current table.
   */
  private inner class GetAllWithoutErrorQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name that the write methods emit, which is what links writes to
     * re-execution.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importTimesheetEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importTimesheetEntity", listener = listener)
    }

    /**
     * Rows come back oldest first by created_at; the SQL does not order rows that share the same
     * created_at.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1412872843,
        """SELECT * FROM importTimesheetEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportTimesheet.sq:getAllWithoutError"
  }

  private inner class GetPendingCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importTimesheetEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importTimesheetEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(626460110,
        """SELECT COUNT(*) FROM importTimesheetEntity WHERE error_code == 0 AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportTimesheet.sq:getPendingCount"
  }

  private inner class GetFailedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importTimesheetEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importTimesheetEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1737242628,
        """SELECT COUNT(*) FROM importTimesheetEntity WHERE error_code <> 0 AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportTimesheet.sq:getFailedCount"
  }

  private inner class GetInterruptedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importTimesheetEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importTimesheetEntity", listener = listener)
    }

    /**
     * Matches only these exact error_code values; any other non-zero code counts as failed but not
     * as interrupted.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-714893053,
        """SELECT COUNT(*) FROM importTimesheetEntity WHERE error_code IN (-1, 429, 503) AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportTimesheet.sq:getInterruptedCount"
  }
}
