/*
 * Reads and writes organization rows in the organizationEntity table through a SQLDelight driver.
 * getOrganization returns a lazy GetOrganizationQuery that runs a SELECT filtered by person_id
 * only when executed, and passes each cursor row through a positional mapper. insertOrganization
 * upserts one entity and then notifies listeners on the organizationEntity table.
 * GetOrganizationQuery registers under that same table name, so observers of a query re-run after
 * each insert.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class OrganizationQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by index 0–16, so the mapper's parameter order must match the column order
   * that SELECT * returns. Five columns use !!, so a NULL stored in id, person_id, name,
   * phone_number or trial_started throws NullPointerException while mapping.
   */
  public fun <T : Any> getOrganization(personId: String, mapper: (
    id: String,
    person_id: String,
    name: String,
    phone_number: String,
    device_array: String?,
    trial_started: Long,
    time_tracking_rules_preset: String?,
    reminder_clock_in: String?,
    reminder_clock_out: String?,
    clock_in_before_start: String?,
    clock_in_after_start: String?,
    clock_out_before_end: String?,
    first_day_of_week: String?,
    policies: String?,
    time_format: String?,
    time_zone: String?,
    created_at: String?,
  ) -> T): Query<T> = GetOrganizationQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16)
    )
  }

  /**
   * Passes OrganizationEntity's constructor as the mapper, so each field receives the column at
   * the same position.
   */
  public fun getOrganization(personId: String): Query<OrganizationEntity> = getOrganization(personId) {
      id, person_id, name, phone_number, device_array, trial_started, time_tracking_rules_preset,
      reminder_clock_in, reminder_clock_out, clock_in_before_start, clock_in_after_start,
      clock_out_before_end, first_day_of_week, policies, time_format, time_zone, created_at ->
    OrganizationEntity(
      id,
      person_id,
      name,
      phone_number,
      device_array,
      trial_started,
      time_tracking_rules_preset,
      reminder_clock_in,
      reminder_clock_out,
      clock_in_before_start,
      clock_in_after_start,
      clock_out_before_end,
      first_day_of_week,
      policies,
      time_format,
      time_zone,
      created_at
    )
  }

  /**
   * On a conflict with a uniqueness constraint, SQLite deletes the old row and inserts this one,
   * so writing the same key again overwrites the row instead of failing.
   */
  public fun insertOrganization(organizationEntity: OrganizationEntity) {
    // The identifier keys the driver's statement cache and must stay unique per SQL text; the
    // trailing 17 must equal the placeholder count and the bind indexes 0–16.
    driver.execute(-2076608920, """
        |INSERT OR REPLACE INTO organizationEntity(`id`, `person_id`, `name`, `phone_number`, `device_array`, `trial_started`,
        |`time_tracking_rules_preset`, `reminder_clock_in`, `reminder_clock_out`, `clock_in_before_start`,
        |`clock_in_after_start`, `clock_out_before_end`, `first_day_of_week`, `policies`, `time_format`, `time_zone`, `created_at`)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 17) {
          bindString(0, organizationEntity.id)
          bindString(1, organizationEntity.person_id)
          bindString(2, organizationEntity.name)
          bindString(3, organizationEntity.phone_number)
          bindString(4, organizationEntity.device_array)
          // trial_started is the only integer column. Every other column binds as text, and a
          // nullable field binds as SQL NULL when it is null.
          bindLong(5, organizationEntity.trial_started)
          bindString(6, organizationEntity.time_tracking_rules_preset)
          bindString(7, organizationEntity.reminder_clock_in)
          bindString(8, organizationEntity.reminder_clock_out)
          bindString(9, organizationEntity.clock_in_before_start)
          bindString(10, organizationEntity.clock_in_after_start)
          bindString(11, organizationEntity.clock_out_before_end)
          bindString(12, organizationEntity.first_day_of_week)
          bindString(13, organizationEntity.policies)
          bindString(14, organizationEntity.time_format)
          bindString(15, organizationEntity.time_zone)
          bindString(16, organizationEntity.created_at)
        }
    // Uses the same identifier as the INSERT. Emitting the table name tells every query listening
    // on organizationEntity to re-run; inside a transaction the notice waits until commit.
    notifyQueries(-2076608920) { emit ->
      emit("organizationEntity")
    }
  }

  /**
   * Keeps personId and rebinds it on each execute, so a re-run after a notification reads the
   * current rows for the same person.
   */
  private inner class GetOrganizationQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening is per table, not per row: an insert for any person triggers this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("organizationEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("organizationEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1305793203, """SELECT * FROM organizationEntity WHERE person_id = ?""", mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "Organization.sq:getOrganization"
  }
}
