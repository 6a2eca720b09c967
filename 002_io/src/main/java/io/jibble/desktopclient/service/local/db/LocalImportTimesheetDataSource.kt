/*
 * Stores, reads and counts imported timesheet rows in the local database through
 * ImportTimesheetQueries, with one suspend function per query. Every function first takes the
 * dbAccess mutex, then switches to Dispatchers.IO for the blocking query. Calls on one instance
 * run one at a time, as do calls from any other code that holds the same Mutex. Any exception is
 * reported to CrashAnalyticsService under one fixed tag and rethrown as a kotlin Error that keeps
 * only the original message.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportTimesheetQueries
import io.jibble.desktopclient.domain.ImportTimesheet
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * dbAccess is supplied from outside, so the lock is shared only with whoever receives the same
 * Mutex instance.
 */
class LocalImportTimesheetDataSource(
    private val importTimesheetQueries: ImportTimesheetQueries,
    private val dbAccess: Mutex
) {
    /**
     * An empty list still opens and commits an empty transaction.
     */
    suspend fun saveImportTimesheets(timesheets: List<ImportTimesheet>) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // The transaction makes the batch all-or-nothing: if one insert throws, the
                // earlier inserts in the same call are rolled back.
                importTimesheetQueries.transaction {
                    timesheets.forEach { importTimesheet ->
                        importTimesheetQueries.insertImportTimesheet(importTimesheet.mapToImportTimesheetEntity())
                    }
                }
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            // Error is not a subclass of Exception, so a caller's catch (e: Exception) does not
            // catch it. The original exception is dropped, and only its message is kept.
            throw Error(e.localizedMessage)
        }
    }

    // Returns only pending rows (no error set) for the given person
    suspend fun loadPendingImportTimesheets(personId: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importTimesheetQueries.getAllWithoutError(personId).executeAsList().map {
                    // with(ImportTimesheet) brings the companion object into scope so that its
                    // mapToImportTimesheet extension can be applied to each database row. No
                    // matching rows yields an empty list.
                    with(ImportTimesheet) { it.mapToImportTimesheet() }
                }
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    suspend fun deleteImportTimesheets(ids: Array<String>) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // The array is copied to a list because the generated query takes a collection for
                // its id set. An empty array passes an empty list.
                importTimesheetQueries.deleteImportTimesheetsWithIds(ids.toList())
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    // Deletes all rows belonging to the given person
    suspend fun deleteImportTimesheetsForPerson(personId: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importTimesheetQueries.deleteImportTimesheetsForPerson(personId)
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    suspend fun updateImportTimesheetError(id: String, code: Int, message: String?) =
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The Int code is widened to Long to match the generated query parameter. The
                    // order is code, message, then id, and message may be null.
                    importTimesheetQueries.updateImportTimesheetError(code.toLong(), message, id)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
                throw Error(e.localizedMessage)
            }
        }

    suspend fun markInPosted(id: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importTimesheetQueries.markInPosted(id)
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    // Clears the stored errors of the given person's rows
    suspend fun resetImportTimesheetErrors(personId: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importTimesheetQueries.resetImportTimesheetErrors(personId)
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    // Count of rows still waiting to be synced
    suspend fun getPendingCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // executeAsOne expects exactly one result row. The Long count is narrowed with
                // toInt, so for example 3L becomes 3.
                importTimesheetQueries.getPendingCount(personId).executeAsOne().toInt()
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    /**
     * Same pattern as getPendingCount, but uses the failed-count query. Its result is also
     * narrowed from Long to Int.
     */
    suspend fun getFailedCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importTimesheetQueries.getFailedCount(personId).executeAsOne().toInt()
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }

    /**
     * Same pattern as getPendingCount, but uses the interrupted-count query for the given person.
     */
    suspend fun getInterruptedCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importTimesheetQueries.getInterruptedCount(personId).executeAsOne().toInt()
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportTimesheetLDSError")
            throw Error(e.localizedMessage)
        }
    }
}
