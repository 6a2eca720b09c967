/*
 * Reads and writes the uploadTimeEntryEntity table, which holds time entries waiting to be
 * uploaded together with their upload error state. Each read returns a Query whose mapper turns
 * one 17-column cursor row into a caller-chosen type, and each generic read has an overload that
 * builds UploadTimeEntryEntity directly. Each write runs a statement on the shared driver and then
 * calls notifyQueries with the table name, so listening queries on that table re-run. A row with
 * error_code 0 counts as pending and appears in the per-person list. A non-zero code moves it to
 * the error list until one of the reset methods writes 0 back.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Inherits the transaction support and notifyQueries from TransacterImpl, so every mutation below
 * can notify listeners that registered through the driver for the same table name.
 */
public class UploadTimeEntryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor columns are read by position 0 to 16, so the positions must follow the column order
   * that SELECT * returns. The columns read with !! (time_entry_id, is_offline, person_id, action,
   * error_code) throw NullPointerException if a row holds NULL there.
   */
  public fun <T : Any> getAllOfflineTimeEntries(personId: String, mapper: (
    offset: String?,
    meta_data: String?,
    updated_at: String?,
    status: String?,
    client_type: String?,
    group_id: String?,
    time_entry_id: String,
    is_offline: Long,
    organization_id: String?,
    created_at: String?,
    belongs_to_date: String?,
    person_id: String,
    time: String?,
    action: Long,
    note: String?,
    error_message: String?,
    error_code: Long,
  ) -> T): Query<T> = GetAllOfflineTimeEntriesQuery(personId) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16)!!
    )
  }

  /**
   * Maps each row straight into UploadTimeEntryEntity, passing the 17 values in the same order the
   * generic mapper receives them.
   */
  public fun getAllOfflineTimeEntries(personId: String): Query<UploadTimeEntryEntity> =
      getAllOfflineTimeEntries(personId) { offset, meta_data, updated_at, status, client_type,
    group_id, time_entry_id, is_offline, organization_id, created_at, belongs_to_date, person_id,
    time, action, note, error_message, error_code ->
    UploadTimeEntryEntity(
      offset,
      meta_data,
      updated_at,
      status,
      client_type,
      group_id,
      time_entry_id,
      is_offline,
      organization_id,
      created_at,
      belongs_to_date,
      person_id,
      time,
      action,
      note,
      error_message,
      error_code
    )
  }

  /**
   * Both personId and timeEntryId are bound, so an id that belongs to another person yields no
   * row.
   */
  public fun <T : Any> getOfflineTimeEntryById(
    personId: String,
    timeEntryId: String,
    mapper: (
      offset: String?,
      meta_data: String?,
      updated_at: String?,
      status: String?,
      client_type: String?,
      group_id: String?,
      time_entry_id: String,
      is_offline: Long,
      organization_id: String?,
      created_at: String?,
      belongs_to_date: String?,
      person_id: String,
      time: String?,
      action: Long,
      note: String?,
      error_message: String?,
      error_code: Long,
    ) -> T,
  ): Query<T> = GetOfflineTimeEntryByIdQuery(personId, timeEntryId) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16)!!
    )
  }

  public fun getOfflineTimeEntryById(personId: String, timeEntryId: String):
      Query<UploadTimeEntryEntity> = getOfflineTimeEntryById(personId, timeEntryId) { offset,
    meta_data, updated_at, status, client_type, group_id, time_entry_id, is_offline,
    organization_id, created_at, belongs_to_date, person_id, time, action, note, error_message,
    error_code ->
    UploadTimeEntryEntity(
      offset,
      meta_data,
      updated_at,
      status,
      client_type,
      group_id,
      time_entry_id,
      is_offline,
      organization_id,
      created_at,
      belongs_to_date,
      person_id,
      time,
      action,
      note,
      error_message,
      error_code
    )
  }

  /**
   * There are no bind parameters here, so the Query factory with fixed SQL is enough and no custom
   * subclass is needed. There is no person_id filter, so errored rows of every person are
   * returned, in no stated order.
   */
  public fun <T : Any> getOfflineTimeEntriesWithUploadError(mapper: (
    offset: String?,
    meta_data: String?,
    updated_at: String?,
    status: String?,
    client_type: String?,
    group_id: String?,
    time_entry_id: String,
    is_offline: Long,
    organization_id: String?,
    created_at: String?,
    belongs_to_date: String?,
    person_id: String,
    time: String?,
    action: Long,
    note: String?,
    error_message: String?,
    error_code: Long,
  ) -> T): Query<T> = Query(-1_724_813_470, arrayOf("uploadTimeEntryEntity"),
      driver, "UploadTimeEntry.sq", "getOfflineTimeEntriesWithUploadError",
      "SELECT * FROM uploadTimeEntryEntity WHERE error_code <> 0") { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)!!,
      cursor.getLong(7)!!,
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11)!!,
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16)!!
    )
  }

  public fun getOfflineTimeEntriesWithUploadError(): Query<UploadTimeEntryEntity> =
      getOfflineTimeEntriesWithUploadError { offset, meta_data, updated_at, status, client_type,
    group_id, time_entry_id, is_offline, organization_id, created_at, belongs_to_date, person_id,
    time, action, note, error_message, error_code ->
    UploadTimeEntryEntity(
      offset,
      meta_data,
      updated_at,
      status,
      client_type,
      group_id,
      time_entry_id,
      is_offline,
      organization_id,
      created_at,
      belongs_to_date,
      person_id,
      time,
      action,
      note,
      error_message,
      error_code
    )
  }

  /**
   * The IN list needs one placeholder per id, so the SQL text changes with the collection size.
   * For three ids, createArguments gives "(?, ?, ?)".
   */
  public fun deleteTimeEntriesWithIds(timeEntriesIds: Collection<String>) {
    val timeEntriesIdsIndexes = createArguments(count = timeEntriesIds.size)
    // The statement identifier is null because the SQL text varies with the size. A varying
    // statement cannot be reused under one fixed key.
    driver.execute(null,
        """DELETE FROM uploadTimeEntryEntity WHERE time_entry_id IN $timeEntriesIdsIndexes""",
        timeEntriesIds.size) {
          // Bind indexes start at 0 and follow the collection's iteration order, which matches the
          // placeholder order.
          timeEntriesIds.forEachIndexed { index, timeEntriesIds_ ->
              bindString(index, timeEntriesIds_)
          }
        }
    notifyQueries(-1_589_972_847) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  public fun deleteAllUploadErrors() {
    // Removes every row with a non-zero error_code for all persons, unlike the per-id delete
    // above.
    driver.execute(1_346_321_739, """DELETE FROM uploadTimeEntryEntity WHERE error_code <> 0""", 0)
    notifyQueries(1_346_321_739) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  public fun deleteAll() {
    // Empties the whole table regardless of person or error state, then notifies listeners like
    // every other write.
    driver.execute(1_766_202_079, """DELETE FROM uploadTimeEntryEntity""", 0)
    notifyQueries(1_766_202_079) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  /**
   * Sets the error state of one entry. Any non-zero code hides the entry from
   * getAllOfflineTimeEntries and shows it in getOfflineTimeEntriesWithUploadError, while code 0
   * makes it pending again. A null error is stored as NULL.
   */
  public fun updateTimeEntryError(
    code: Long,
    error: String?,
    timeEntryId: String,
  ) {
    driver.execute(2_088_162_819, """UPDATE uploadTimeEntryEntity SET error_code = ?, error_message = ? WHERE time_entry_id = ?""", 3) {
      bindLong(0, code)
      // Binding order must match the SET clause: code goes to position 0, error to position 1, and
      // the id in the WHERE clause to position 2.
      bindString(1, error)
      bindString(2, timeEntryId)
    }
    notifyQueries(2_088_162_819) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  /**
   * Clears the errors for a batch of ids so the rows become pending again. Like the batch delete,
   * it builds a size-dependent IN list and passes a null statement identifier.
   */
  public fun resetUploadErrors(ids: Collection<String>) {
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null,
        """UPDATE uploadTimeEntryEntity SET error_code = 0, error_message = NULL WHERE time_entry_id IN $idsIndexes""",
        ids.size) {
          ids.forEachIndexed { index, ids_ ->
              bindString(index, ids_)
          }
        }
    notifyQueries(-694_279_772) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  public fun resetUploadErrorById(timeEntryId: String) {
    // The single-id form of resetUploadErrors. Because the SQL is fixed, it can use a constant
    // identifier.
    driver.execute(1_272_468_769, """UPDATE uploadTimeEntryEntity SET error_code = 0, error_message = NULL WHERE time_entry_id = ?""",
        1) {
          bindString(0, timeEntryId)
        }
    notifyQueries(1_272_468_769) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  /**
   * INSERT OR REPLACE overwrites any existing row that clashes on a unique or primary key, instead
   * of failing. All 17 fields are written, including error_code, so storing an entity whose
   * error_code is non-zero keeps it out of the pending list.
   */
  public fun insertLastTimeEntry(uploadTimeEntryEntity: UploadTimeEntryEntity) {
    driver.execute(-935_384_801, """
        |INSERT OR REPLACE INTO uploadTimeEntryEntity(`offset`, `meta_data`, `updated_at`, `status`, `client_type`, `group_id`,
        |`time_entry_id`, `is_offline`, `organization_id`, `created_at`, `belongs_to_date`, `person_id`, `time`, `action`,
        |`note`, `error_message`, `error_code`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 17) {
          // Bind positions 0 to 16 must follow the column list in the INSERT, which uses the same
          // order as the cursor reads above.
          bindString(0, uploadTimeEntryEntity.offset)
          bindString(1, uploadTimeEntryEntity.meta_data)
          bindString(2, uploadTimeEntryEntity.updated_at)
          bindString(3, uploadTimeEntryEntity.status)
          bindString(4, uploadTimeEntryEntity.client_type)
          bindString(5, uploadTimeEntryEntity.group_id)
          bindString(6, uploadTimeEntryEntity.time_entry_id)
          bindLong(7, uploadTimeEntryEntity.is_offline)
          bindString(8, uploadTimeEntryEntity.organization_id)
          bindString(9, uploadTimeEntryEntity.created_at)
          bindString(10, uploadTimeEntryEntity.belongs_to_date)
          bindString(11, uploadTimeEntryEntity.person_id)
          bindString(12, uploadTimeEntryEntity.time)
          bindLong(13, uploadTimeEntryEntity.action)
          bindString(14, uploadTimeEntryEntity.note)
          bindString(15, uploadTimeEntryEntity.error_message)
          bindLong(16, uploadTimeEntryEntity.error_code)
        }
    notifyQueries(-935_384_801) { emit ->
      emit("uploadTimeEntryEntity")
    }
  }

  /**
   * Declared inner so that it reaches the outer driver. Listeners are keyed on the table name, so
   * any write here that emits uploadTimeEntryEntity makes a subscribed instance re-execute with
   * its captured personId.
   */
  private inner class GetAllOfflineTimeEntriesQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("uploadTimeEntryEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("uploadTimeEntryEntity", listener = listener)
    }

    /**
     * Keeps only rows with error_code 0 for the given person. It sorts them by created_at,
     * compared as stored text in ascending order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(148_604_642,
        """SELECT * FROM uploadTimeEntryEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""",
        mapper, 1) {
          bindString(0, personId)
        }

    /**
     * The label names the .sq file and the query, which makes it easy to pick out a query instance
     * when it is printed.
     */
    override fun toString(): String = "UploadTimeEntry.sq:getAllOfflineTimeEntries"
  }

  /**
   * Holds both keys as properties, and they are bound on every execute, so a re-run after a
   * notification uses the same person and entry.
   */
  private inner class GetOfflineTimeEntryByIdQuery<out T : Any>(
    public val personId: String,
    public val timeEntryId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("uploadTimeEntryEntity", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("uploadTimeEntryEntity", listener = listener)
    }

    /**
     * The person_id filter comes first and time_entry_id second, and bind positions 0 and 1 follow
     * that order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_786_573_203,
        """SELECT * FROM uploadTimeEntryEntity WHERE person_id == ? AND time_entry_id = ?""",
        mapper, 2) {
          bindString(0, personId)
          bindString(1, timeEntryId)
        }

    override fun toString(): String = "UploadTimeEntry.sq:getOfflineTimeEntryById"
  }
}
