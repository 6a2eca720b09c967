/*
 * Stores, reads, counts and deletes import activity records in a local SQL database for one person
 * at a time. Every method does the same three steps: it takes the shared dbAccess mutex, runs the
 * generated query on Dispatchers.IO, and turns any Exception into a non-fatal crash log followed
 * by a thrown Error. Because the mutex is passed in, any other holder of the same instance is
 * serialized with these calls. No method depends on another having been called first.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportActivityQueries
import io.jibble.desktopclient.domain.ImportActivity
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * dbAccess is a kotlinx Mutex, which is not reentrant, so code already holding it must not call
 * any method here or it will suspend forever.
 */
class LocalImportActivityDataSource(
    private val importActivityQueries: ImportActivityQueries,
    private val dbAccess: Mutex
) {
    
    /**
     * All inserts run in one transaction, so either the whole list is written or none of it is. An
     * empty list opens and commits a transaction with no writes.
     */
    suspend fun saveImportActivities(activities: List<ImportActivity>) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importActivityQueries.transaction {
                        activities.forEach { activity ->
                            importActivityQueries.insertImportActivity(activity.mapToImportActivityEntity())
                        }
                    }
                }
            } catch (e: Exception) {
                // Failures are logged under one fixed tag, whichever method raised them.
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                // Only the message is kept in the thrown Error. A caller that catches Exception
                // will not see it, so it must catch Error or Throwable instead.
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun loadPendingImportActivities(personId: String): List<ImportActivity> {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importActivityQueries.getAllWithoutError(personId).executeAsList().map {
                        // Each row is converted by a mapper reached through the ImportActivity
                        // scope brought in by with, one ImportActivity per row, in query order.
                        with(ImportActivity) { it.mapToImportActivity() }
                    }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun deleteImportActivities(ids: Array<String>) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The query takes a collection, so the array is copied into a list first.
                    importActivityQueries.deleteImportActivitiesWithIds(ids.toList())
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun deleteImportActivitiesForPerson(personId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importActivityQueries.deleteImportActivitiesForPerson(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun updateImportActivityError(id: String, code: Int, message: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The Int code is widened to Long for the query, and the arguments go in the
                    // order code, message, id.
                    importActivityQueries.updateImportActivityError(code.toLong(), message, id)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun resetImportActivityErrors(personId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importActivityQueries.resetImportActivityErrors(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun getPendingCount(personId: String): Int {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // executeAsOne expects exactly one row and returns a Long, which is narrowed
                    // to Int. Any failure here reaches the catch below.
                    importActivityQueries.getPendingCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun getFailedCount(personId: String): Int {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // Same count pattern as getPendingCount, run on the failed-count query.
                    importActivityQueries.getFailedCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
    
    suspend fun getInterruptedCount(personId: String): Int {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // Same count pattern, run on the interrupted-count query.
                    importActivityQueries.getInterruptedCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
