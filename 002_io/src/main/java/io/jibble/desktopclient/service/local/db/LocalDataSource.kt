/*
 * Holds a SQLDelight driver so its connection can be closed, and statically deletes the on-disk
 * SQLite database along with its WAL and shared-memory companion files.
 */
package io.jibble.desktopclient.service.local.db

import app.cash.sqldelight.db.SqlDriver
import java.io.File
import net.harawata.appdirs.AppDirsFactory

class LocalDataSource(private val sqlDriver: SqlDriver) {
	companion object {
		@JvmStatic
		fun clearDbFile() {
			val appDirs = AppDirsFactory.getInstance()
			val dir = appDirs.getUserDataDir("Jibble", null, "Jibble", true)
				.let(::File)
			// Missing files are skipped, so calling this when no database exists does nothing.
			listOf(
				"jibble_database.db",
				"jibble_database.db-wal",
				"jibble_database.db-shm",
			)
				.map { File(dir, it) }
				.filter(File::exists)
				.forEach { it.delete() }
		}
	}

	fun closeConnection() = sqlDriver.close()

}
