/*
 * Reads, writes and deletes rows of the lastTimeEntryEntity SQL table through a SqlDriver. Each
 * write or delete runs its statement and then notifies listeners on that table name. Queries
 * returned by getLastTimeEntry register listeners on the same table, so observers re-run after any
 * change made through these methods. Reads filter by person_id, and a null id matches rows whose
 * person_id is null.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class LastTimeEntryQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Builds a lazy Query that maps each result row to T by column position 0 through 18, so the
   * mapper's parameter order must match the table's column order returned by SELECT *. Columns 5,
   * 6 and 12 are asserted non-null, so a null time_entry_id, is_offline or action throws when a
   * row is mapped.
   */
  public fun <T : Any> getLastTimeEntry(personId: String?, mapper: (
    offset: String?,
    updated_at: String?,
    status: String?,
    client_type: String?,
    group_id: String?,
    time_entry_id: String,
    is_offline: Long,
    organization_id: String?,
    created_at: String?,
    belongs_to_date: String?,
    person_id: String?,
    time: String?,
    action: Long,
    note: String?,
    activity_id: String?,
    activity_name: String?,
    activity_color: String?,
    project_id: String?,
    project_name: String?,
  ) -> T): Query<T> = GetLastTimeEntryQuery(personId) { cursor ->
    mapper(
      cursor.getString(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getLong(12)!!,
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18)
    )
  }

  /**
   * Uses the positional overload and packs the 19 values into LastTimeEntryEntity in the same
   * order. The lambda names the person column person_id_ so it does not shadow the personId
   * argument.
   */
  public fun getLastTimeEntry(personId: String?): Query<LastTimeEntryEntity> = getLastTimeEntry(personId) { offset, updated_at, status, client_type, group_id, time_entry_id, is_offline, organization_id, created_at, belongs_to_date, person_id_, time, action, note, activity_id, activity_name, activity_color, project_id, project_name ->
    LastTimeEntryEntity(
      offset,
      updated_at,
      status,
      client_type,
      group_id,
      time_entry_id,
      is_offline,
      organization_id,
      created_at,
      belongs_to_date,
      person_id_,
      time,
      action,
      note,
      activity_id,
      activity_name,
      activity_color,
      project_id,
      project_name
    )
  }

  public fun insertLastTimeEntry(lastTimeEntryEntity: LastTimeEntryEntity) {
    // Binds 18 columns at indexes 0 to 17, and offset is not among them, so the entity's offset
    // value is not written by this insert. OR REPLACE means a row that clashes on a unique key is
    // overwritten rather than rejected.
    driver.execute(805727348, """
        |INSERT OR REPLACE INTO lastTimeEntryEntity(`updated_at`, `status`, `client_type`, `group_id`,
        |`time_entry_id`, `is_offline`, `organization_id`, `created_at`, `belongs_to_date`, `person_id`,
        |`time`, `action`, `note`, `activity_id`, `activity_name`, `activity_color`, `project_id`, `project_name`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
          bindString(0, lastTimeEntryEntity.updated_at)
          bindString(1, lastTimeEntryEntity.status)
          bindString(2, lastTimeEntryEntity.client_type)
          bindString(3, lastTimeEntryEntity.group_id)
          bindString(4, lastTimeEntryEntity.time_entry_id)
          bindLong(5, lastTimeEntryEntity.is_offline)
          bindString(6, lastTimeEntryEntity.organization_id)
          bindString(7, lastTimeEntryEntity.created_at)
          bindString(8, lastTimeEntryEntity.belongs_to_date)
          bindString(9, lastTimeEntryEntity.person_id)
          bindString(10, lastTimeEntryEntity.time)
          bindLong(11, lastTimeEntryEntity.action)
          bindString(12, lastTimeEntryEntity.note)
          bindString(13, lastTimeEntryEntity.activity_id)
          bindString(14, lastTimeEntryEntity.activity_name)
          bindString(15, lastTimeEntryEntity.activity_color)
          bindString(16, lastTimeEntryEntity.project_id)
          bindString(17, lastTimeEntryEntity.project_name)
        }
    // Tells every listener on "lastTimeEntryEntity" that the table changed, which makes live
    // getLastTimeEntry queries re-execute.
    notifyQueries(805727348) { emit ->
      emit("lastTimeEntryEntity")
    }
  }

  public fun deleteLastTimeEntry(personId: String?) {
    // SQL "= NULL" never matches, so a null personId switches to "IS ?" to remove rows whose
    // person_id is null. The identifier is null because the statement text changes with the
    // argument.
    driver.execute(null, """DELETE FROM lastTimeEntryEntity WHERE person_id ${ if (personId == null) "IS" else "=" } ?""", 1) {
          bindString(0, personId)
        }
    notifyQueries(-2052816190) { emit ->
      emit("lastTimeEntryEntity")
    }
  }

  public fun clear() {
    driver.execute(1798971851, """DELETE FROM lastTimeEntryEntity""", 0)
    notifyQueries(1798971851) { emit ->
      emit("lastTimeEntryEntity")
    }
  }

  public fun deleteTimeEntriesWithIds(timeEntriesIds: Collection<String>) {
    // createArguments builds the placeholder group for the IN clause, one "?" per id, for example
    // three ids give three placeholders. Ids are then bound in iteration order at indexes 0
    // upward.
    val timeEntriesIdsIndexes = createArguments(count = timeEntriesIds.size)
    driver.execute(null, """DELETE FROM lastTimeEntryEntity WHERE time_entry_id IN $timeEntriesIdsIndexes""", timeEntriesIds.size) {
          timeEntriesIds.forEachIndexed { index, timeEntriesIds_ ->
              bindString(index, timeEntriesIds_)
          }
        }
    notifyQueries(-477005220) { emit ->
      emit("lastTimeEntryEntity")
    }
  }

  private inner class GetLastTimeEntryQuery<out T : Any>(
    public val personId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("lastTimeEntryEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("lastTimeEntryEntity", listener = listener)
    }

    /**
     * The SQL is rebuilt on every run from personId, using IS for null and = otherwise, so the
     * identifier is null. Listeners attach to the whole table, not to one person's rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT * FROM lastTimeEntryEntity WHERE person_id ${ if (personId == null) "IS" else "=" } ?""", mapper, 1) {
          bindString(0, personId)
        }

    override fun toString(): String = "LastTimeEntry.sq:getLastTimeEntry"
  }
}
