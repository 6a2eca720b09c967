/*
 * Keeps offline time entries and their upload errors in a local database, reached through the
 * generated UploadTimeEntryQueries. Every method runs its query while holding the injected Mutex,
 * so these calls, and any other code locked on the same Mutex instance, run one at a time. Because
 * that Mutex is not reentrant, none of these methods may be called from code that already holds
 * it. On failure each method logs a non-fatal crash under a fixed tag, then rethrows as a Kotlin
 * Error carrying only the original localized message.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.UploadTimeEntryQueries
import io.jibble.desktopclient.domain.DateTime
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.domain.UploadError
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Both dependencies are injected, so the lock is shared only with whoever receives the same Mutex
 * instance.
 */
class LocalTimeEntryDataSource(
    private val uploadTimeEntryQueries: UploadTimeEntryQueries,
    private val localTimeEntryDataAccess: Mutex
) {
    /**
     * The insert runs on Dispatchers.IO inside the lock, so the lock stays held until the write
     * finishes.
     */
    suspend fun saveOfflineTimeEntry(timeEntry: TimeEntry) = localTimeEntryDataAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                uploadTimeEntryQueries.insertLastTimeEntry(timeEntry.mapToUploadTimeEntryEntity())
            }
        } catch (error: Exception) {
            // The logged message falls back to an empty string when the exception has none.
            val crashAnalyticsService = CrashAnalyticsService()
            crashAnalyticsService.logNonFatalCrash(
                "OfflineModeTEErrorSave",
                listOf("message" to (error.message ?: ""))
            )
            // Error is not a subclass of Exception, so callers that catch only Exception will not
            // stop this rethrow.
            throw Error(error.localizedMessage)
        }
    }

    /**
     * Unlike the save, this runs on the caller's dispatcher, not Dispatchers.IO.
     */
    suspend fun deleteAll() = localTimeEntryDataAccess.withLock {
        try {
            uploadTimeEntryQueries.deleteAll()
        } catch (error: Exception) {
            val crashAnalyticsService = CrashAnalyticsService()
            crashAnalyticsService.logNonFatalCrash("OfflineModeTimeEntriesLDSError")
            throw Error(error.localizedMessage)
        }
    }

    /**
     * Each row with an upload error becomes an UploadError, with the stored Long code narrowed to
     * Int and the action number turned into a name.
     */
    suspend fun loadOfflineTimeEntriesUploadErrors(): List<UploadError> =
        localTimeEntryDataAccess.withLock {
            try {
                // When a row has a null time, a no-argument DateTime is used in its place.
                uploadTimeEntryQueries.getOfflineTimeEntriesWithUploadError()
                    .executeAsList().map { uploadTEError ->
                        UploadError(
                            uploadTEError.error_code.toInt(),
                            uploadTEError.error_message,
                            uploadTEError.time_entry_id,
                            UploadError.convertToActionName(uploadTEError.action.toInt()),
                            uploadTEError.time?.let { DateTime(it) } ?: DateTime()
                        )
                    }
            } catch (error: Exception) {
                val crashAnalyticsService = CrashAnalyticsService()
                crashAnalyticsService.logNonFatalCrash("OfflineModeTimeEntriesLDSError")
                throw Error(error.localizedMessage)
            }
        }

    /**
     * The array is turned into a list so it can bind to the query's collection parameter.
     */
    suspend fun resetUploadErrors(ids: Array<String>) = localTimeEntryDataAccess.withLock {
        try {
            uploadTimeEntryQueries.resetUploadErrors(ids.toList())
        } catch (error: Exception) {
            val crashAnalyticsService = CrashAnalyticsService()
            crashAnalyticsService.logNonFatalCrash("OfflineModeTimeEntriesLDSError")
            throw Error(error.localizedMessage)
        }
    }

    /**
     * Rows are filtered by personId in the query and turned into domain objects through
     * TimeEntry's mapToTimeEntry extension.
     */
    suspend fun loadAllOfflineTimeEntries(personId: String): List<TimeEntry> =
        localTimeEntryDataAccess.withLock {
            try {
                uploadTimeEntryQueries.getAllOfflineTimeEntries(personId)
                    .executeAsList()
                    .map { with(TimeEntry) { it.mapToTimeEntry() } }
            } catch (error: Exception) {
                val crashAnalyticsService = CrashAnalyticsService()
                crashAnalyticsService.logNonFatalCrash(
                    "OfflineModeTEErrorLoadAll",
                    listOf("message" to (error.message ?: ""))
                )
                throw Error(error.localizedMessage)
            }
        }

    /**
     * SQLDelight's executeAsOne throws unless exactly one row matches, so a missing id ends up as
     * an Error from the catch below.
     */
    suspend fun loadOfflineTimeEntryById(personId: String, timeEntryId: String): TimeEntry =
        localTimeEntryDataAccess.withLock {
            try {
                with(TimeEntry) {
                    uploadTimeEntryQueries.getOfflineTimeEntryById(personId, timeEntryId)
                        .executeAsOne().mapToTimeEntry()
                }
            } catch (error: Exception) {
                val crashAnalyticsService = CrashAnalyticsService()
                crashAnalyticsService.logNonFatalCrash("OfflineModeTimeEntriesLDSError")
                throw Error(error.localizedMessage)
            }
        }

    suspend fun deleteTimeEntries(ids: Array<String>) = localTimeEntryDataAccess.withLock {
        try {
            uploadTimeEntryQueries.deleteTimeEntriesWithIds(ids.toList())
        } catch (error: Exception) {
            val crashAnalyticsService = CrashAnalyticsService()
            crashAnalyticsService.logNonFatalCrash(
                "OfflineModeTEErrorDelete",
                listOf("message" to (error.message ?: ""))
            )
            throw Error(error.localizedMessage)
        }
    }

    /**
     * The Int code is widened to Long for the query, and the arguments are passed as code,
     * message, then id, the order the generated query expects.
     */
    suspend fun updateTimeEntryError(timeEntryId: String, code: Int, error: String) = localTimeEntryDataAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                uploadTimeEntryQueries.updateTimeEntryError(code.toLong(), error, timeEntryId)
            }
        } catch (e: Exception) {
            val crashAnalyticsService = CrashAnalyticsService()
            crashAnalyticsService.logNonFatalCrash(
                "OfflineModeTEErrorUpdate",
                listOf("message" to (e.message ?: ""))
            )
            throw Error(e.localizedMessage)
        }
    }

}
