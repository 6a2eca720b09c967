/*
 * Opens a SQLite database file in the per-user data directory through a JDBC SQLDelight driver
 * built with JibbleDatabase.Schema. It then sets journaling and a lock-wait limit on the driver
 * before returning it.
 */
package io.jibble.desktopclient.data

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.jibble.desktopclient.JibbleDatabase
import net.harawata.appdirs.AppDirsFactory
import java.io.File
import java.util.Properties

class DriverFactory {
    fun createDriver(): SqlDriver {
        val appDirs = AppDirsFactory.getInstance()
        val dataDir = File(appDirs.getUserDataDir("Jibble", null, "Jibble", true))
        val databaseFile = File(dataDir, "jibble_database.db")

        // SQLite cannot create the file if its folder is absent, and mkdirs also creates any
        // missing parents.
        if (!dataDir.exists()) {
            dataDir.mkdirs()
        }

        val url = "jdbc:sqlite:${databaseFile.absolutePath}"
        val properties = Properties()
        // Turn on WAL and bound lock waits at DB_BUSY_TIMEOUT milliseconds.
        val driver = JdbcSqliteDriver(url, properties, JibbleDatabase.Schema)
        driver.execute(null, "PRAGMA journal_mode=WAL", 0)
        driver.execute(null, "PRAGMA busy_timeout=$DB_BUSY_TIMEOUT", 0)
        return driver
    }

    companion object {
        /**
         * This value is in milliseconds, so a blocked connection waits up to five seconds before
         * SQLite reports busy.
         */
        const val DB_BUSY_TIMEOUT = 5000
    }
}
