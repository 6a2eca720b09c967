/*
 * Stores and reads a per-person last time entry through generated queries. Each method takes the
 * injected Mutex, then runs its query on Dispatchers.IO, so callers sharing that Mutex never
 * overlap database access. Any Exception inside is rethrown as an Error carrying only its
 * localized message. The Mutex is not reentrant, so code already holding it must not call these
 * methods.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.LastTimeEntryEntity
import io.jibble.desktopclient.data.LastTimeEntryQueries
import io.jibble.desktopclient.domain.TimeEntry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalLastTimeEntryDataSource(
    private val lastTimeEntryQueries: LastTimeEntryQueries,
    private val localLastTimeEntryDataAccess: Mutex
) {
    @Throws(Error::class)
    suspend fun deleteLastTimeEntries(timeEntryIds: Array<String>) {
        localLastTimeEntryDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    lastTimeEntryQueries.deleteTimeEntriesWithIds(timeEntryIds.asList())
                }
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun loadLastTimeEntry(personId: String): TimeEntry? {
        return localLastTimeEntryDataAccess.withLock {
            try {
                val lastTimeEntry: LastTimeEntryEntity? = withContext(Dispatchers.IO) {
                    // executeAsOneOrNull yields null when no row matches and throws when several
                    // rows match; the catch below turns that into an Error.
                    lastTimeEntryQueries.getLastTimeEntry(personId)
                        .executeAsOneOrNull()
                }
                // Mapping runs back on the caller's dispatcher but still under the lock; a null
                // row returns null without mapping.
                lastTimeEntry?.let { with(TimeEntry) { it.mapToTimeEntry() } }
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun saveLastTimeEntry(timeEntry: TimeEntry, personId: String) {
        localLastTimeEntryDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The stored entity is tagged with personId, the same key loadLastTimeEntry
                    // queries by.
                    lastTimeEntryQueries.insertLastTimeEntry(timeEntry.mapToLastTimeEntryEntity(personId))
                }
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun clear() {
        localLastTimeEntryDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    lastTimeEntryQueries.clear()
                }
            } catch (error: Exception) {
                throw Error(error.localizedMessage)
            }
        }
    }
}
