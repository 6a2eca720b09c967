/*
 * Stores and reads per-person policy text in the permissionsEntity table. insertPermissions
 * upserts a row and then notifies that table's listeners. getPermissions returns a lazy query,
 * filtered by person_id, that registers for those notifications, so observers re-read after each
 * write.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PermissionsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Both columns are read with !!, so a NULL in a stored row throws while mapping. The mapper's
   * order must match the column order that SELECT * returns.
   */
  public fun <T : Any> getPermissions(personId: String, mapper: (
    person_id: String,
    policies: String,
  ) -> T): Query<T> = GetPermissionsQuery(personId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun getPermissions(personId: String): Query<PermissionsEntity> = getPermissions(personId) { person_id, policies ->
    PermissionsEntity(
      person_id,
      policies
    )
  }

  /**
   * INSERT OR REPLACE means writing the same key again overwrites the earlier policies instead of
   * failing.
   */
  public fun insertPermissions(permissionsEntity: PermissionsEntity) {
    driver.execute(53466004, """
        |INSERT OR REPLACE INTO permissionsEntity(`person_id`, `policies`)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(0, permissionsEntity.person_id)
          bindString(1, permissionsEntity.policies)
        }
    // Reuses the INSERT's identifier. Any GetPermissionsQuery listening on permissionsEntity
    // re-runs; inside a transaction this waits until commit.
    notifyQueries(53466004) { emit ->
      emit("permissionsEntity")
    }
  }

  private inner class GetPermissionsQuery<out T : Any>(
    public val personId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registration is per table, so inserts for any person notify this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("permissionsEntity", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("permissionsEntity", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1692522597, """SELECT * FROM permissionsEntity WHERE person_id = ?""", mapper, 1) {
      bindString(0, personId)
    }

    override fun toString(): String = "Permissions.sq:getPermissions"
  }
}
