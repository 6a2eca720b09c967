/*
 * Reads and writes the importClientEntity table one person at a time, treating rows with
 * error_code 0 as pending and rows with any other code as failed. Read methods return SQLDelight
 * Query objects built from the inner query classes, each of which binds the person id and listens
 * on the table name. Every write method runs its statement through the driver and then notifies
 * that same table name, so any live query on the table is told to re-run after each change.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class ImportClientQueries(
    driver: SqlDriver,
) : TransacterImpl(driver) {
    /**
     * Column indexes 0 to 6 rely on the table's column order because the query uses SELECT *. The
     * !! calls throw if id, name, error_code, person_id or created_at comes back null.
     */
    public fun <T : Any> getAllWithoutError(personId: String, mapper: (
        id: String,
        name: String,
        code: String?,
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
            cursor.getLong(4)!!,
            cursor.getString(5)!!,
            cursor.getLong(6)!!
        )
    }

    /**
     * Passes each column straight into ImportClientEntity in the same order the generic overload
     * reads them.
     */
    public fun getAllWithoutError(personId: String): Query<ImportClientEntity> = getAllWithoutError(personId) { id, name, code, error_message, error_code, person_id, created_at ->
        ImportClientEntity(
            id,
            name,
            code,
            error_message,
            error_code,
            person_id,
            created_at
        )
    }

    /**
     * Pending and failed counts split a person's rows by whether error_code equals zero, so
     * together they cover every row of that person whose error_code is not null.
     */
    public fun getPendingCount(personId: String): Query<Long> = GetPendingCountQuery(personId) { cursor ->
        cursor.getLong(0)!!
    }

    public fun getFailedCount(personId: String): Query<Long> = GetFailedCountQuery(personId) { cursor ->
        cursor.getLong(0)!!
    }

    /**
     * Every code in the interrupted IN list is nonzero, so each row counted here is also counted
     * by getFailedCount.
     */
    public fun getInterruptedCount(personId: String): Query<Long> = GetInterruptedCountQuery(personId) { cursor ->
        cursor.getLong(0)!!
    }

    public fun insertImportClient(importClientEntity: ImportClientEntity) {
        // OR REPLACE makes an insert that hits a conflicting row overwrite that row instead of
        // failing.
        driver.execute(-783507486, """
        |INSERT OR REPLACE INTO importClientEntity(`id`, `name`, `code`, `error_message`, `error_code`, `person_id`, `created_at`)
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
            bindString(0, importClientEntity.id)
            bindString(1, importClientEntity.name)
            bindString(2, importClientEntity.code)
            bindString(3, importClientEntity.error_message)
            bindLong(4, importClientEntity.error_code)
            bindString(5, importClientEntity.person_id)
            bindLong(6, importClientEntity.created_at)
        }
        notifyQueries(-783507486) { emit ->
            emit("importClientEntity")
        }
    }

    public fun deleteImportClientsWithIds(ids: Collection<String>) {
        // Builds one placeholder per id so the IN list matches ids.size, and each id is then bound
        // at its own index.
        val idsIndexes = createArguments(count = ids.size)
        // A null identifier means the driver gets no statement key to reuse, since the SQL text
        // changes with the number of ids.
        driver.execute(null, """DELETE FROM importClientEntity WHERE id IN $idsIndexes""", ids.size) {
            ids.forEachIndexed { index, id ->
                bindString(index, id)
            }
        }
        notifyQueries(1172677619) { emit ->
            emit("importClientEntity")
        }
    }

    public fun updateImportClientError(
        code: Long,
        error: String?,
        id: String,
    ) {
        // Passing code 0 makes the row pending again, so it reappears in getAllWithoutError and in
        // the pending count.
        driver.execute(957434678, """UPDATE importClientEntity SET error_code = ?, error_message = ? WHERE id = ?""", 3) {
            bindLong(0, code)
            bindString(1, error)
            bindString(2, id)
        }
        notifyQueries(957434678) { emit ->
            emit("importClientEntity")
        }
    }

    public fun resetImportClientErrors(personId: String) {
        // Clears every error for the person at once. For example, a row with error_code 503
        // becomes 0 and moves out of the failed and interrupted counts into the pending count and
        // the getAllWithoutError result.
        driver.execute(1542160369, """UPDATE importClientEntity SET error_code = 0, error_message = NULL WHERE person_id == ?""", 1) {
            bindString(0, personId)
        }
        notifyQueries(1542160369) { emit ->
            emit("importClientEntity")
        }
    }

    public fun deleteImportClientsForPerson(personId: String) {
        // Removes all of the person's rows whatever their error state.
        driver.execute(1754814751, """DELETE FROM importClientEntity WHERE person_id == ?""", 1) {
            bindString(0, personId)
        }
        notifyQueries(1754814751) { emit ->
            emit("importClientEntity")
        }
    }

    /**
     * Each query class registers listeners under importClientEntity, the same name every write
     * method emits, so results refresh after any insert, update or delete.
     */
    private inner class GetAllWithoutErrorQuery<out T : Any>(
        public val personId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("importClientEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("importClientEntity", listener = listener)
        }

        /**
         * ORDER BY created_at ASC returns the oldest pending rows first.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(465954532, """SELECT * FROM importClientEntity WHERE error_code == 0 AND person_id == ? ORDER BY created_at ASC""", mapper, 1) {
            bindString(0, personId)
        }

        override fun toString(): String = "ImportClient.sq:getAllWithoutError"
    }

    private inner class GetPendingCountQuery<out T : Any>(
        public val personId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("importClientEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("importClientEntity", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(281141269, """SELECT COUNT(*) FROM importClientEntity WHERE error_code == 0 AND person_id == ?""", mapper, 1) {
            bindString(0, personId)
        }

        override fun toString(): String = "ImportClient.sq:getPendingCount"
    }

    private inner class GetFailedCountQuery<out T : Any>(
        public val personId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("importClientEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("importClientEntity", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(884017365, """SELECT COUNT(*) FROM importClientEntity WHERE error_code <> 0 AND person_id == ?""", mapper, 1) {
            bindString(0, personId)
        }

        override fun toString(): String = "ImportClient.sq:getFailedCount"
    }

    private inner class GetInterruptedCountQuery<out T : Any>(
        public val personId: String,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("importClientEntity", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("importClientEntity", listener = listener)
        }

        /**
         * Only rows whose code is -1, 429 or 503 are counted as interrupted. Any other nonzero
         * code counts only as failed.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-4589622, """SELECT COUNT(*) FROM importClientEntity WHERE error_code IN (-1, 429, 503) AND person_id == ?""", mapper, 1) {
            bindString(0, personId)
        }

        override fun toString(): String = "ImportClient.sq:getInterruptedCount"
    }
}
