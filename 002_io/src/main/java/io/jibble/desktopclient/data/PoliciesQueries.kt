/*
 * Reads and writes per-person policy rows in the policiesEntity table through a SqlDriver.
 * getPolicies builds a GetPoliciesQuery that, each time it runs, selects one person_id's rows and
 * passes the cursor's 30 columns, by position, to a mapper; the overload without a mapper turns
 * them into PoliciesEntity. insertPolicies writes all 30 fields and then notifies listeners
 * registered on the policiesEntity table, which tells live GetPoliciesQuery instances to re-run.
 * Cursor positions, bind indexes and the placeholder count must all stay in step with the table's
 * column order.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class PoliciesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position, so index n must be the nth column that SELECT * returns;
   * reordering the table's columns would silently shift values into the wrong parameters. Non-null
   * columns are unwrapped with !!, so a NULL in one of them throws NullPointerException during
   * mapping. Columns 13 to 21, 25, 27 and 29 may be null and pass through unchanged. For example,
   * column 2 is read with getLong and arrives as is_server_time.
   */
  public fun <T : Any> getPolicies(personId: kotlin.String, mapper: (
    person_id: kotlin.String,
    allowed_devices: kotlin.String,
    is_server_time: kotlin.Long,
    location_required: kotlin.Long,
    selfie_required: kotlin.Long,
    activity_required: kotlin.Long,
    project_required: kotlin.Long,
    un_usual_behaviour_reaction: kotlin.String,
    is_update_or_delete_time_entry_allowed: kotlin.Long,
    verification_method: kotlin.String,
    geofence_required: kotlin.Long,
    offline_mode_enabled: kotlin.Long,
    edit_timesheet_enabled: kotlin.Long,
    clock_in_before_start: kotlin.Long?,
    clock_in_after_start: kotlin.Long?,
    clock_out_before_end: kotlin.Long?,
    clock_out_after_end: kotlin.Long?,
    clock_in_before_and_after_start_time: kotlin.Long?,
    clock_out_before_and_after_end_time: kotlin.Long?,
    before_auto_clock_out: kotlin.Long?,
    location_leave_auto_clock_out: kotlin.Long?,
    auto_clock_out_delay: kotlin.String?,
    auto_clock_out_enabled: kotlin.Long,
    is_location_activity_tracked: kotlin.Long,
    device_lock_enabled: kotlin.Long,
    auto_clock_out_at_time: kotlin.String?,
    screenshots_required: kotlin.Long,
    screenshot_resolution: kotlin.String?,
    is_manual_location_allowed: kotlin.Long,
    screenshot_interval_in_seconds: kotlin.Long?,
  ) -> T): Query<T> = GetPoliciesQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getString(7)!!,
      cursor.getLong(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)!!,
      cursor.getLong(11)!!,
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getString(25),
      cursor.getLong(26)!!,
      cursor.getString(27),
      cursor.getLong(28)!!,
      cursor.getLong(29),
    )
  }

  /**
   * Builds one PoliciesEntity per row by passing each mapped value straight into its constructor,
   * in the same order.
   */
  public fun getPolicies(personId: kotlin.String): Query<PoliciesEntity> = getPolicies(personId)
      { person_id, allowed_devices, is_server_time, location_required, selfie_required,
          activity_required, project_required, un_usual_behaviour_reaction,
          is_update_or_delete_time_entry_allowed, verification_method, geofence_required,
          offline_mode_enabled, edit_timesheet_enabled, clock_in_before_start, clock_in_after_start,
          clock_out_before_end, clock_out_after_end, clock_in_before_and_after_start_time,
          clock_out_before_and_after_end_time, before_auto_clock_out,
          location_leave_auto_clock_out, auto_clock_out_delay, auto_clock_out_enabled,
          is_location_activity_tracked, device_lock_enabled, auto_clock_out_at_time,
          screenshots_required, screenshot_resolution, is_manual_location_allowed,
          screenshot_interval_in_seconds ->
    PoliciesEntity(
      person_id,
      allowed_devices,
      is_server_time,
      location_required,
      selfie_required,
      activity_required,
      project_required,
      un_usual_behaviour_reaction,
      is_update_or_delete_time_entry_allowed,
      verification_method,
      geofence_required,
      offline_mode_enabled,
      edit_timesheet_enabled,
      clock_in_before_start,
      clock_in_after_start,
      clock_out_before_end,
      clock_out_after_end,
      clock_in_before_and_after_start_time,
      clock_out_before_and_after_end_time,
      before_auto_clock_out,
      location_leave_auto_clock_out,
      auto_clock_out_delay,
      auto_clock_out_enabled,
      is_location_activity_tracked,
      device_lock_enabled,
      auto_clock_out_at_time,
      screenshots_required,
      screenshot_resolution,
      is_manual_location_allowed,
      screenshot_interval_in_seconds,
    )
  }

  /**
   * Upserts a single row: if the insert conflicts on a unique constraint, SQLite's OR REPLACE
   * deletes the old row before inserting the new one.
   */
  public fun insertPolicies(policiesEntity: PoliciesEntity) {
    // The 30 passed as the parameter count must equal the number of ? placeholders, and bind
    // indexes 0 to 29 follow the column list. Adding a column means changing the SQL, the count
    // and the binds together.
    driver.execute(1635797346, """
        |INSERT OR REPLACE INTO policiesEntity(`person_id`, `allowed_devices`, `is_server_time`, `location_required`, `selfie_required`,
        |                     `activity_required`, `project_required`, `un_usual_behaviour_reaction`, `is_update_or_delete_time_entry_allowed`,
        |                     `verification_method`, `geofence_required`, `offline_mode_enabled`, `edit_timesheet_enabled`,
        |                     `clock_in_before_start`, `clock_in_after_start`, `clock_out_before_end`, `clock_out_after_end`,
        |                     `clock_in_before_and_after_start_time`, `clock_out_before_and_after_end_time`, `before_auto_clock_out`,
        |                     `location_leave_auto_clock_out`, `auto_clock_out_delay`, `auto_clock_out_enabled`,
        |                     `is_location_activity_tracked`, `device_lock_enabled`, `auto_clock_out_at_time`, `screenshots_required`,
        |                     `screenshot_resolution`, `is_manual_location_allowed`, `screenshot_interval_in_seconds`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 30) {
    bindString(0, policiesEntity.person_id)
    bindString(1, policiesEntity.allowed_devices)
    bindLong(2, policiesEntity.is_server_time)
    bindLong(3, policiesEntity.location_required)
    bindLong(4, policiesEntity.selfie_required)
    bindLong(5, policiesEntity.activity_required)
    bindLong(6, policiesEntity.project_required)
    bindString(7, policiesEntity.un_usual_behaviour_reaction)
    bindLong(8, policiesEntity.is_update_or_delete_time_entry_allowed)
    bindString(9, policiesEntity.verification_method)
    bindLong(10, policiesEntity.geofence_required)
    bindLong(11, policiesEntity.offline_mode_enabled)
    bindLong(12, policiesEntity.edit_timesheet_enabled)
    // These fields are nullable; a null value is bound as SQL NULL, matching the nullable reads in
    // getPolicies.
    bindLong(13, policiesEntity.clock_in_before_start)
    bindLong(14, policiesEntity.clock_in_after_start)
    bindLong(15, policiesEntity.clock_out_before_end)
    bindLong(16, policiesEntity.clock_out_after_end)
    bindLong(17, policiesEntity.clock_in_before_and_after_start_time)
    bindLong(18, policiesEntity.clock_out_before_and_after_end_time)
    bindLong(19, policiesEntity.before_auto_clock_out)
    bindLong(20, policiesEntity.location_leave_auto_clock_out)
    bindString(21, policiesEntity.auto_clock_out_delay)
    bindLong(22, policiesEntity.auto_clock_out_enabled)
    bindLong(23, policiesEntity.is_location_activity_tracked)
    bindLong(24, policiesEntity.device_lock_enabled)
    bindString(25, policiesEntity.auto_clock_out_at_time)
    bindLong(26, policiesEntity.screenshots_required)
    bindString(27, policiesEntity.screenshot_resolution)
    bindLong(28, policiesEntity.is_manual_location_allowed)
    bindLong(29, policiesEntity.screenshot_interval_in_seconds)
  }
    // Emits the policiesEntity table name, which reaches listeners registered through
    // GetPoliciesQuery.addListener. Observing queries therefore re-run their select after each
    // insert.
    notifyQueries(1635797346) { emit ->
        emit("policiesEntity")
    }
  }

  /**
   * Declared as an inner class so it can use the outer driver. It keeps only personId and reads
   * the database again on each execute instead of caching rows.
   */
  private inner class GetPoliciesQuery<out T : Any>(
    public val personId: kotlin.String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, the same name insertPolicies emits; removeListener must
     * use that same key to detach.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("policiesEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("policiesEntity", listener = listener)
    }

    /**
     * Binds personId to the single placeholder at index 0, and the 1 is the parameter count.
     * Yields no rows when nothing is stored for that person.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(615057197, """SELECT * FROM policiesEntity WHERE person_id = ?""", mapper, 1) {
      bindString(0, personId)
    }

    /**
     * Returns a fixed label naming the query, without the bound personId.
     */
    override fun toString(): String = "Policies.sq:getPolicies"
  }
}
