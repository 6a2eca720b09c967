/*
 * Reads and writes the screenshotEntity table, which stores offline screenshots per person along
 * with an error code and an error message for each row. Reads return lazy Query objects whose
 * mappers turn cursor columns 0 to 6 into either a caller-chosen type or a ScreenshotEntity. Each
 * query listens on the "screenshotEntity" table name. Each write runs its SQL through the driver
 * and then calls notifyQueries with that same name, so listening queries re-run after deletes,
 * updates and inserts. A row counts as failed when error_code is nonzero, and resetUploadErrors
 * sets it back to 0 so the row shows up again in getAllOfflineScreenshotsWithoutError.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class ScreenshotQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper receives columns in SELECT * order; only error_message (column 5) may be null,
   * because the other columns are non-null asserted and a NULL in any of them throws.
   */
  public fun <T : Any> getAllOfflineScreenshotsWithoutError(personId: String, mapper: (
      id: String,
      device_id: String,
      person_id: String,
      picture: String,
      time: String,
      error_message: String?,
      error_code: Long,
  ) -> T): Query<T> = GetAllOfflineScreenshotsWithoutErrorQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!
    )
  }

  /**
   * Same query, with each row mapped straight into a ScreenshotEntity.
   */
  public fun getAllOfflineScreenshotsWithoutError(personId: String): Query<ScreenshotEntity> {
    return getAllOfflineScreenshotsWithoutError(personId) { id, device_id, person_id, picture,
        time, error_message, error_code ->
      ScreenshotEntity(
        id,
        device_id,
        person_id,
        picture,
        time,
        error_message,
        error_code
      )
    }
  }

  /**
   * Matches rows that belong to personId and whose id is in screenshotIds; the collection is read
   * when the query executes, not when it is built.
   */
  public fun <T : Any> getOfflineScreenshots(
    personId: String,
    screenshotIds: Collection<String>,
    mapper: (
      id: String,
      device_id: String,
      person_id: String,
      picture: String,
      time: String,
      error_message: String?,
      error_code: Long,
    ) -> T
  ): Query<T> = GetOfflineScreenshotsQuery(personId, screenshotIds) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!
    )
  }

  public fun getOfflineScreenshots(personId: String, screenshotIds: Collection<String>):
      Query<ScreenshotEntity> {
    return getOfflineScreenshots(personId, screenshotIds) { id, device_id, person_id, picture, time,
        error_message, error_code ->
      ScreenshotEntity(
        id,
        device_id,
        person_id,
        picture,
        time,
        error_message,
        error_code
      )
    }
  }

  /**
   * Has no parameters, so a plain Query is built directly; it returns failed rows for every
   * person, not just one.
   */
  public fun <T : Any> getOfflineScreenshotsWithUploadError(mapper: (
      id: String,
      device_id: String,
      person_id: String,
      picture: String,
      time: String,
      error_message: String?,
      error_code: Long,
  ) -> T): Query<T> = Query(-366719824, arrayOf("screenshotEntity"), driver, "Screenshot.sq",
      "getOfflineScreenshotsWithUploadError", "SELECT * FROM screenshotEntity WHERE error_code <> 0") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getLong(6)!!
    )
  }

  public fun getOfflineScreenshotsWithUploadError(): Query<ScreenshotEntity> {
    return getOfflineScreenshotsWithUploadError { id, device_id, person_id, picture, time,
        error_message, error_code ->
      ScreenshotEntity(
        id,
        device_id,
        person_id,
        picture,
        time,
        error_message,
        error_code
      )
    }
  }

  public fun removeScreenshotsWithIds(screenshotIds: Collection<String>) {
    // Builds a parenthesized placeholder list sized to the collection, so three ids produce three
    // placeholders.
    val screenshotIdsIndexes = createArguments(count = screenshotIds.size)
    // The identifier is null because the SQL text changes with the collection size, so a single
    // cached statement could not serve every size.
    driver.execute(null, """DELETE FROM screenshotEntity WHERE id IN $screenshotIdsIndexes""", screenshotIds.size) {
          // Binding indexes start at 0 and follow the placeholder order.
          screenshotIds.forEachIndexed { index, screenshotId ->
              bindString(index, screenshotId)
          }
      }
    // Notifying after execute makes listening queries re-read the table after the delete has taken
    // effect.
    notifyQueries(-552192392) { emit ->
      emit("screenshotEntity")
    }
  }

  public fun removeAllScreenshots() {
    // No arguments are bound, so no binder block is passed.
    driver.execute(-1454739489, """DELETE FROM screenshotEntity""", 0)
    notifyQueries(-1454739489) { emit ->
      emit("screenshotEntity")
    }
  }

  public fun updateScreenshotError(
    code: Long,
    error: String?,
    screenshotId: String,
  ) {
    driver.execute(1616686922,
        """UPDATE screenshotEntity SET error_code = ?, error_message = ? WHERE id == ?""", 3) {
      bindLong(0, code)
      // A null error is stored as SQL NULL.
      bindString(1, error)
      bindString(2, screenshotId)
    }
    notifyQueries(1616686922) { emit ->
      emit("screenshotEntity")
    }
  }

  public fun resetUploadErrors(ids: Collection<String>) {
    // Builds the placeholder list the same way as removeScreenshotsWithIds, with one slot per id.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null,
        """UPDATE screenshotEntity SET error_code = 0, error_message = NULL WHERE id IN $idsIndexes""",
        ids.size) {
          ids.forEachIndexed { index, id ->
              bindString(index, id)
          }
      }
    notifyQueries(809989964) { emit ->
      emit("screenshotEntity")
    }
  }

  /**
   * In SQLite, OR REPLACE deletes any existing row that conflicts on a unique or primary key
   * before the new row is inserted.
   */
  public fun insertLastScreenshot(screenshotEntity: ScreenshotEntity) {
    driver.execute(275329668,
        """INSERT OR REPLACE INTO screenshotEntity(`id`, `device_id`, `person_id`, `picture`, `time`, `error_message`, `error_code`)
          |VALUES (?, ?, ?, ?, ?, ?, ?)""".trimMargin(), 7) {
      bindString(0, screenshotEntity.id)
      bindString(1, screenshotEntity.device_id)
      bindString(2, screenshotEntity.person_id)
      bindString(3, screenshotEntity.picture)
      bindString(4, screenshotEntity.time)
      bindString(5, screenshotEntity.error_message)
      // The binding order matches the column list above, with error_code last.
      bindLong(6, screenshotEntity.error_code)
    }
    notifyQueries(275329668) { emit ->
      emit("screenshotEntity")
    }
  }

  /**
   * An inner class, so it uses the outer driver for both listening and executing.
   */
  private inner class GetAllOfflineScreenshotsWithoutErrorQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener) {
      driver.addListener("screenshotEntity", listener = listener)
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener("screenshotEntity", listener = listener)
    }

    /**
     * Ordering by time DESC compares the stored text values, so the newest rows come first only
     * when time strings sort chronologically.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1599323972,
        """SELECT * FROM screenshotEntity WHERE error_code == 0 AND person_id == ? ORDER BY time DESC""",
        mapper, 1) {
      bindString(0, personId)
    }

    public override fun toString(): String = "Screenshot.sq:getAllOfflineScreenshotsWithoutError"
  }

  private inner class GetOfflineScreenshotsQuery<out T : Any>(
    public val personId: String,
    public val screenshotIds: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener) {
      driver.addListener("screenshotEntity", listener = listener)
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener("screenshotEntity", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder list is rebuilt on every execute, so it always matches the current size of
      // screenshotIds.
      val screenshotIdsIndexes = createArguments(count = screenshotIds.size)
      return driver.executeQuery(null,
          """SELECT * FROM screenshotEntity WHERE person_id == ? AND id IN $screenshotIdsIndexes""",
          mapper, 1 + screenshotIds.size) {
        bindString(0, personId)
        screenshotIds.forEachIndexed { index, screenshotId ->
            bindString(index + 1, screenshotId)
        }
      }
    }

    public override fun toString(): String = "Screenshot.sq:getOfflineScreenshots"
  }
}
