/*
 * Reads and changes the importActivityEntity rows of one person through a SqlDriver. Reads return
 * Query objects: each inner query class runs its SQL only when executed and hangs its listeners on
 * the importActivityEntity table name. Each write method calls notifyQueries with that same table
 * name, so queries that are being listened to learn they must re-run. Rows are sorted by
 * error_code: 0 counts as pending, any other value as failed, and a fixed few nonzero codes also
 * count as interrupted.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class ImportActivityQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper reads columns by position, in the order SELECT * returns them. Columns read with !!
   * throw a NullPointerException if the row holds NULL there.
   */
  public fun <T : Any> getAllWithoutError(personId: String, mapper: (
    id: String,
    name: String,
    code: String?,
    description: String?,
    color: String,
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
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!
    )
  }

  /**
   * Builds each row straight into an ImportActivityEntity, keeping the column order.
   */
  public fun getAllWithoutError(personId: String): Query<ImportActivityEntity> =
      getAllWithoutError(personId) { id, name, code, description, color, error_message, error_code,
      person_id, created_at ->
    ImportActivityEntity(
      id,
      name,
      code,
      description,
      color,
      error_message,
      error_code,
      person_id,
      created_at
    )
  }

  /**
   * Uses the same filter as getAllWithoutError, so this count equals the size of that list for the
   * same person.
   */
  public fun getPendingCount(personId: String): Query<Long> = GetPendingCountQuery(personId) { cursor
      ->
    cursor.getLong(0)!!
  }

  /**
   * Counts every nonzero error_code, so rows that getInterruptedCount counts are counted here too.
   */
  public fun getFailedCount(personId: String): Query<Long> = GetFailedCountQuery(personId) { cursor
      ->
    cursor.getLong(0)!!
  }

  /**
   * Counts only the listed codes, so the result is never more than getFailedCount for the same
   * person.
   */
  public fun getInterruptedCount(personId: String): Query<Long> = GetInterruptedCountQuery(personId)
      { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * With INSERT OR REPLACE, a row that clashes with a unique constraint is replaced instead of
   * failing the insert.
   */
  public fun insertImportActivity(importActivityEntity: ImportActivityEntity): Unit {
    driver.execute(
      identifier = 1_245_898_922,
      sql =
          """
      |INSERT OR REPLACE INTO importActivityEntity(`id`, `name`, `code`, `description`, `color`, `error_message`, `error_code`, `person_id`, `created_at`)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(),
      parameters = 9
    ) {
      // Bind indexes start at zero and follow the column list of the INSERT.
      bindString(0, importActivityEntity.id)
      bindString(1, importActivityEntity.name)
      bindString(2, importActivityEntity.code)
      bindString(3, importActivityEntity.description)
      bindString(4, importActivityEntity.color)
      bindString(5, importActivityEntity.error_message)
      bindLong(6, importActivityEntity.error_code)
      bindString(7, importActivityEntity.person_id)
      bindLong(8, importActivityEntity.created_at)
    }
    // Tells listeners of importActivityEntity that the table changed, so live queries reload.
    notifyQueries(1_245_898_922) { emit ->
      emit("importActivityEntity")
    }
  }

  public fun deleteImportActivitiesWithIds(ids: Collection<String>): Unit {
    // Builds one placeholder group sized to the collection, for example "(?, ?, ?)" for three ids.
    val idsIndexes = createArguments(count = ids.size)
    // The identifier is null because the SQL text changes with the number of ids, so no single
    // cached statement fits.
    driver.execute(
      identifier = null,
      sql = "DELETE FROM importActivityEntity WHERE id IN $idsIndexes",
      parameters = ids.size
    ) {
      // Each id is bound at its own position, matching the placeholders in order.
      ids.forEachIndexed { index, _id ->
        bindString(index, _id)
      }
    }
    notifyQueries(-318_886_664) { emit ->
      emit("importActivityEntity")
    }
  }

  /**
   * A null error stores NULL in error_message, and a code of 0 puts the row back among the pending
   * ones.
   */
  public fun updateImportActivityError(
    code: Long,
    error: String?,
    id: String,
  ): Unit {
    driver.execute(
      identifier = 392_561_518,
      sql =
          """UPDATE importActivityEntity SET error_code = ?, error_message = ? WHERE id = ?""",
      parameters = 3
    ) {
      bindLong(0, code)
      bindString(1, error)
      bindString(2, id)
    }
    notifyQueries(392_561_518) { emit ->
      emit("importActivityEntity")
    }
  }

  /**
   * Setting every row of the person back to code 0 makes all of them pending again, so they show
   * up in getAllWithoutError and drop out of both error counts.
   */
  public fun resetImportActivityErrors(personId: String): Unit {
    driver.execute(
      identifier = -371_677_007,
      sql =
          """UPDATE importActivityEntity SET error_code = 0, error_message = NULL WHERE person_id == ?""",
      parameters = 1
    ) {
      bindString(0, personId)
    }
    notifyQueries(-371_677_007) { emit ->
      emit("importActivityEntity")
    }
  }

  /**
   * Removes all of the person's rows, whatever their error state.
   */
  public fun deleteImportActivitiesForPerson(personId: String): Unit {
    driver.execute(
      identifier = -1_414_351_644,
      sql = "DELETE FROM importActivityEntity WHERE person_id == ?",
      parameters = 1
    ) {
      bindString(0, personId)
    }
    notifyQueries(-1_414_351_644) { emit ->
      emit("importActivityEntity")
    }
  }

  /**
   * An inner class, so it shares the outer driver. The listener is keyed on the table, so any
   * write to importActivityEntity tells it to re-run, whichever person that write touched.
   */
  private inner class GetAllWithoutErrorQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importActivityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importActivityEntity", listener = listener)
    }

    /**
     * Ascending created_at returns the oldest pending rows first.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1_486_234_840,
      sql =
          """SELECT * FROM importActivityEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportActivity.sq:getAllWithoutError"
  }

  private inner class GetPendingCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importActivityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importActivityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -609_750_447,
      sql =
          """SELECT COUNT(*) FROM importActivityEntity WHERE error_code == 0 AND person_id == ?""",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportActivity.sq:getPendingCount"
  }

  private inner class GetFailedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importActivityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importActivityEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -807_289_063,
      sql =
          """SELECT COUNT(*) FROM importActivityEntity WHERE error_code <> 0 AND person_id == ?""",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportActivity.sq:getFailedCount"
  }

  private inner class GetInterruptedCountQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("importActivityEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("importActivityEntity", listener = listener)
    }

    /**
     * Only error codes -1, 429 and 503 match here. Any other nonzero code counts as failed but not
     * as interrupted.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -392_918_010,
      sql =
          """SELECT COUNT(*) FROM importActivityEntity WHERE error_code IN (-1, 429, 503) AND person_id == ?""",
      mapper = mapper,
      parameters = 1
    ) {
      bindString(0, personId)
    }

    override fun toString(): String = "ImportActivity.sq:getInterruptedCount"
  }
}
