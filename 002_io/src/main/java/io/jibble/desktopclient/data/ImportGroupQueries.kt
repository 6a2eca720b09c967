/*
 * Provides typed read and write access to the importGroupEntity table, keyed by person id, through
 * a SqlDriver. Each write method runs one statement and then calls notifyQueries with the table
 * name. Queries listening on "importGroupEntity" are then told to re-run. The reads are lazy Query
 * objects whose inner classes hold personId and run their SELECT only when executed. The
 * error_code column drives every read: rows with 0 are listed and counted as pending, any other
 * value counts as failed, and -1, 429 or 503 are also counted as interrupted.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class ImportGroupQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads columns by position 0 to 5, in the order SELECT * returns them. Every column except
   * error_message is force-unwrapped, so a NULL in any other column throws while the row is
   * mapped.
   */
  public fun <T : Any> getAllWithoutError(personId: String, mapper: (
    id: String,
    name: String,
    error_message: String?,
    error_code: Long,
    person_id: String,
    created_at: Long,
  ) -> T): Query<T> = GetAllWithoutErrorQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getString(4)!!,
      cursor.getLong(5)!!
    )
  }

  /**
   * Uses the generic overload with a mapper that builds an ImportGroupEntity from the six columns
   * in the same order.
   */
  public fun getAllWithoutError(personId: String): Query<ImportGroupEntity> =
      getAllWithoutError(personId) { id, name, error_message, error_code, person_id, created_at ->
    ImportGroupEntity(
      id,
      name,
      error_message,
      error_code,
      person_id,
      created_at
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so column 0 can be unwrapped safely; a person with no
   * pending rows gets 0.
   */
  public fun getPendingCount(personId: String): Query<Long> = GetPendingCountQuery(personId) {
      cursor ->
    cursor.getLong(0)!!
  }

  public fun getFailedCount(personId: String): Query<Long> = GetFailedCountQuery(personId) { cursor
    ->
    cursor.getLong(0)!!
  }

  /**
   * The codes -1, 429 and 503 are all nonzero, so every row counted here is also counted by
   * getFailedCount. For example, rows with codes 503 and 400 give a failed count of 2 and an
   * interrupted count of 1.
   */
  public fun getInterruptedCount(personId: String): Query<Long> =
      GetInterruptedCountQuery(personId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * With OR REPLACE, inserting a row that conflicts on a unique key replaces the old row instead
   * of failing.
   */
  public fun insertImportGroup(importGroupEntity: ImportGroupEntity) {
    driver.execute(-840915628, """
    |INSERT OR REPLACE INTO importGroupEntity(`id`, `name`, `error_message`, `error_code`, `person_id`, `created_at`)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      // The index increases after each bind, so the bind calls must stay in the same order as the
      // column list above.
      var parameterIndex = 0
      bindString(parameterIndex++, importGroupEntity.id)
      bindString(parameterIndex++, importGroupEntity.name)
      bindString(parameterIndex++, importGroupEntity.error_message)
      bindLong(parameterIndex++, importGroupEntity.error_code)
      bindString(parameterIndex++, importGroupEntity.person_id)
      bindLong(parameterIndex++, importGroupEntity.created_at)
    }
    notifyQueries(-840915628) { emit ->
      emit("importGroupEntity")
    }
  }

  public fun deleteImportGroupsWithIds(ids: Collection<String>) {
    // createArguments builds one placeholder per id, so three ids give "(?, ?, ?)". The SQL text
    // therefore changes with the count, which is why the statement is run with a null identifier.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null, """DELETE FROM importGroupEntity WHERE id IN $idsIndexes""", ids.size) {
      ids.forEachIndexed { index, id ->
          bindString(index, id)
      }
    }
    notifyQueries(476112193) { emit ->
      emit("importGroupEntity")
    }
  }

  public fun updateImportGroupError(
    code: Long,
    error: String?,
    id: String,
  ) {
    // A null error binds SQL NULL, which clears any earlier message.
    driver.execute(1855506212,
        """UPDATE importGroupEntity SET error_code = ?, error_message = ? WHERE id = ?""", 3) {
      var parameterIndex = 0
      bindLong(parameterIndex++, code)
      bindString(parameterIndex++, error)
      bindString(parameterIndex++, id)
    }
    notifyQueries(1855506212) { emit ->
      emit("importGroupEntity")
    }
  }

  /**
   * Setting error_code back to 0 makes the person's failed rows count as pending again, so they
   * reappear in getAllWithoutError.
   */
  public fun resetImportGroupErrors(personId: String) {
    driver.execute(1163968579,
        """UPDATE importGroupEntity SET error_code = 0, error_message = NULL WHERE person_id == ?""",
        1) {
      bindString(0, personId)
    }
    notifyQueries(1163968579) { emit ->
      emit("importGroupEntity")
    }
  }

  public fun deleteImportGroupsForPerson(personId: String) {
    driver.execute(-1924628755, """DELETE FROM importGroupEntity WHERE person_id == ?""", 1) {
      bindString(0, personId)
    }
    notifyQueries(-1924628755) { emit ->
      emit("importGroupEntity")
    }
  }

  /**
   * Listeners are registered on the table name, so a notify from any write method in this class
   * marks this query for re-execution.
   */
  private inner class GetAllWithoutErrorQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importGroupEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importGroupEntity", listener = listener)
    }

    /**
     * Rows are returned oldest first by created_at, so callers see groups in the order they were
     * created.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(830629528,
        """SELECT * FROM importGroupEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""",
        mapper, 1) {
      bindString(0, personId)
    }

    public override fun toString(): String = "ImportGroup.sq:getAllWithoutError"
  }

  private inner class GetPendingCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importGroupEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importGroupEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1763220705,
        """SELECT COUNT(*) FROM importGroupEntity WHERE error_code == 0 AND person_id == ?""", mapper,
        1) {
      bindString(0, personId)
    }

    public override fun toString(): String = "ImportGroup.sq:getPendingCount"
  }

  private inner class GetFailedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importGroupEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importGroupEntity", listener = listener)
    }

    /**
     * Any nonzero code counts as failed, including the interrupted codes.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1284930935,
        """SELECT COUNT(*) FROM importGroupEntity WHERE error_code <> 0 AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    public override fun toString(): String = "ImportGroup.sq:getFailedCount"
  }

  private inner class GetInterruptedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("importGroupEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("importGroupEntity", listener = listener)
    }

    /**
     * This count shares its table subscription with the other queries, so updateImportGroupError
     * refreshes it as well.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1584566634,
        """SELECT COUNT(*) FROM importGroupEntity WHERE error_code IN (-1, 429, 503) AND person_id == ?""",
        mapper, 1) {
      bindString(0, personId)
    }

    public override fun toString(): String = "ImportGroup.sq:getInterruptedCount"
  }
}
