/*
 * Reads and writes rows of the importPersonEntity table, where each row belongs to a person_id and
 * counts as pending while error_code is 0 and as failed otherwise. Each read method returns a
 * Query built from a private inner class that runs its SQL through the driver and subscribes
 * listeners to the table name. Each write runs one statement on the driver and then calls
 * notifyQueries with that same table name, so live queries re-run after any change made here.
 * Count queries read one Long from column 0 of their single result row.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Transactions come from TransacterImpl, so callers can group the write methods below into one
 * transaction on the same driver.
 */
public class ImportPersonQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor indexes 0 to 13 follow the table's column order, which SELECT * returns. Non-null
   * columns are unwrapped with !!, and nullable ones are passed through unchanged.
   */
  public fun <T : Any> getAllWithoutError(personId: String, mapper: (
    id: String,
    full_name: String,
    email: String?,
    invite: Long,
    error_message: String?,
    error_code: Long,
    person_id: String,
    created_at: Long,
    phone_number: String?,
    role: String?,
    code: String?,
    group_id: String?,
    existing_person_id: String?,
    archive: Long,
  ) -> T): Query<T> = GetAllWithoutErrorQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!
    )
  }

  /**
   * Builds an ImportPersonEntity from the fourteen columns in the same order the generic overload
   * reads them.
   */
  public fun getAllWithoutError(personId: String): Query<ImportPersonEntity> = getAllWithoutError(
      personId
  ) { id, full_name, email, invite, error_message, error_code, person_id, created_at,
      phone_number, role, code, group_id, existing_person_id, archive ->
    ImportPersonEntity(
      id,
      full_name,
      email,
      invite,
      error_message,
      error_code,
      person_id,
      created_at,
      phone_number,
      role,
      code,
      group_id,
      existing_person_id,
      archive
    )
  }

  public fun getPendingCount(personId: String): Query<Long> = GetPendingCountQuery(personId) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts a subset of getPendingCount: rows that are still pending and have a nonzero archive
   * flag.
   */
  public fun getPendingArchiveCount(personId: String): Query<Long> =
      GetPendingArchiveCountQuery(personId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts every row with a nonzero error_code, so rows counted by getInterruptedCount are counted
   * here as well.
   */
  public fun getFailedCount(personId: String): Query<Long> = GetFailedCountQuery(personId) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * For example, rows with error codes 0, 429 and 400 give 1 here, 2 from getFailedCount and 1
   * from getPendingCount.
   */
  public fun getInterruptedCount(personId: String): Query<Long> =
      GetInterruptedCountQuery(personId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * A row that conflicts on a unique key is replaced rather than causing an error, so calling this
   * again with the same entity leaves one row.
   */
  public fun insertImportPerson(importPersonEntity: ImportPersonEntity) {
    driver.execute(446909302,
        """
            |INSERT OR REPLACE INTO importPersonEntity(`id`, `full_name`, `email`, `invite`, `error_message`, `error_code`, `person_id`, `created_at`, `phone_number`, `role`, `code`, `group_id`, `existing_person_id`, `archive`)
            |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
            """.trimMargin(), 14) {
          // Bind indexes start at 0 and must follow the column list in the INSERT text.
          bindString(0, importPersonEntity.id)
          bindString(1, importPersonEntity.full_name)
          bindString(2, importPersonEntity.email)
          bindLong(3, importPersonEntity.invite)
          bindString(4, importPersonEntity.error_message)
          bindLong(5, importPersonEntity.error_code)
          bindString(6, importPersonEntity.person_id)
          bindLong(7, importPersonEntity.created_at)
          bindString(8, importPersonEntity.phone_number)
          bindString(9, importPersonEntity.role)
          bindString(10, importPersonEntity.code)
          bindString(11, importPersonEntity.group_id)
          bindString(12, importPersonEntity.existing_person_id)
          bindLong(13, importPersonEntity.archive)
        }
    // Without this call, open queries on the table would keep showing stale results after the
    // insert.
    notifyQueries(446909302) { emit ->
      emit("importPersonEntity")
    }
  }

  /**
   * The statement text depends on how many ids there are, so it is run with a null identifier and
   * a fresh argument list each time.
   */
  public fun deleteImportPeopleWithIds(ids: Collection<String>) {
    // For three ids this gives "(?, ?, ?)", and the loop below binds positions 0, 1 and 2.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null, "DELETE FROM importPersonEntity WHERE id IN $idsIndexes", ids.size) {
            ids.forEachIndexed { index, id ->
            bindString(index, id)
          }
        }
    notifyQueries(-721132784) { emit ->
      emit("importPersonEntity")
    }
  }

  /**
   * Setting a nonzero code moves the row out of the pending results and into the failed count.
   * Setting 0 moves it back.
   */
  public fun updateImportPersonError(
    code: Long,
    error: String?,
    id: String,
  ) {
    driver.execute(515554338, """UPDATE importPersonEntity SET error_code = ?, error_message = ? WHERE id = ?""", 3) {
          bindLong(0, code)
          bindString(1, error)
          bindString(2, id)
        }
    notifyQueries(515554338) { emit ->
      emit("importPersonEntity")
    }
  }

  public fun resetImportPersonErrors(personId: String) {
    // Returns every row of the person to pending, so getAllWithoutError will return all of them
    // again.
    driver.execute(2133576241, """UPDATE importPersonEntity SET error_code = 0, error_message = NULL WHERE person_id == ?""", 1) {
          bindString(0, personId)
        }
    notifyQueries(2133576241) { emit ->
      emit("importPersonEntity")
    }
  }

  /**
   * In SQL, "== NULL" never matches, so IS is used when oldGroupId is null. For example, a null
   * oldGroupId moves all ungrouped rows to newGroupId.
   */
  public fun reassignImportPeopleGroup(newGroupId: String?, oldGroupId: String?) {
    // The SQL text changes with oldGroupId, so no fixed statement identifier is passed.
    driver.execute(null, "UPDATE importPersonEntity SET group_id = ? WHERE group_id ${ if (oldGroupId == null) "IS" else "==" } ?", 2) {
      bindString(0, newGroupId)
      bindString(1, oldGroupId)
    }
    notifyQueries(-1672914074) { emit ->
      emit("importPersonEntity")
    }
  }

  /**
   * Removes every import row of the person, whether pending or failed.
   */
  public fun deleteImportPeopleForPerson(personId: String) {
    driver.execute(-1425816324, """DELETE FROM importPersonEntity WHERE person_id == ?""", 1) {
          bindString(0, personId)
        }
    notifyQueries(-1425816324) { emit ->
      emit("importPersonEntity")
    }
  }

  /**
   * Holds the personId to bind each time the query runs. Listeners are keyed by table name, so any
   * notify for importPersonEntity re-runs this query.
   */
  private inner class GetAllWithoutErrorQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importPersonEntity", listener = listener)
    }

    /**
     * Returns only pending rows, oldest created_at first, so processing order follows insertion
     * time.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1330375406, """SELECT * FROM importPersonEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""",
        mapper, 1) {
      bindString(0, personId)
    }

    /**
     * Gives a readable label for this query instead of the default object text.
     */
    override fun toString(): String = "ImportPerson.sq:getAllWithoutError"
  }

  /**
   * Follows the same pattern as GetAllWithoutErrorQuery, but returns one count row instead of
   * entity rows.
   */
  private inner class GetPendingCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importPersonEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2030528587, """SELECT COUNT(*) FROM importPersonEntity WHERE error_code == 0 AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportPerson.sq:getPendingCount"
  }

  private inner class GetPendingArchiveCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importPersonEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(780285617, """SELECT COUNT(*) FROM importPersonEntity WHERE error_code == 0 AND archive <> 0 AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportPerson.sq:getPendingArchiveCount"
  }

  private inner class GetFailedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importPersonEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2048827871, """SELECT COUNT(*) FROM importPersonEntity WHERE error_code <> 0 AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportPerson.sq:getFailedCount"
  }

  private inner class GetInterruptedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importPersonEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importPersonEntity", listener = listener)
    }

    /**
     * Rows whose error_code is one of -1, 429 or 503 are counted as interrupted. All other nonzero
     * codes are counted only as failed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1022653696, """SELECT COUNT(*) FROM importPersonEntity WHERE error_code IN (-1, 429, 503) AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportPerson.sq:getInterruptedCount"
  }
}
