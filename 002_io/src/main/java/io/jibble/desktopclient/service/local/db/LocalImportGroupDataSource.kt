/*
 * Wraps the generated import-group queries in suspend functions for saving, loading, deleting,
 * marking errors and counting rows per person. Every call takes the shared dbAccess mutex first,
 * then runs its query on Dispatchers.IO, so calls through this class that share the same mutex
 * never overlap. Reads map rows back to ImportGroup, and writes map each group to an entity first.
 * Any failure is reported under one crash tag and rethrown as an Error.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportGroupQueries
import io.jibble.desktopclient.domain.ImportGroup
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LocalImportGroupDataSource(
    private val importGroupQueries: ImportGroupQueries,
    private val dbAccess: Mutex,
) {
    suspend fun saveImportGroups(groups: List<ImportGroup>) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // All inserts share one transaction, so a failure partway through leaves none
                    // of this batch applied. An empty list runs an empty transaction.
                    importGroupQueries.transaction(false) {
                        groups.forEach { group ->
                            importGroupQueries.insertImportGroup(group.mapToImportGroupEntity())
                        }
                    }
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                // Every other failure is first reported under the same tag, then rethrown as an Error
                // that carries only the message. The original type and stack trace are lost, and
                // callers that catch Exception will not catch it.
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun loadPendingImportGroups(personId: String): List<ImportGroup> {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // Each row goes through the mapToImportGroup extension declared in
                    // ImportGroup's companion. No matching rows gives an empty list.
                    importGroupQueries.getAllWithoutError(personId)
                        .executeAsList()
                        .map { with(ImportGroup) { it.mapToImportGroup() } }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportGroups(ids: Array<String>) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The array is copied to a list for the query's collection parameter. With
                    // three ids, all three rows are removed in a single statement.
                    importGroupQueries.deleteImportGroupsWithIds(ids.toList())
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportGroupsForPerson(personId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importGroupQueries.deleteImportGroupsForPerson(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun updateImportGroupError(id: String, code: Int, message: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The Int code is widened to Long to fit the query's parameter type, for
                    // example 404 becomes 404L.
                    importGroupQueries.updateImportGroupError(
                        code = code.toLong(),
                        error = message,
                        id = id
                    )
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun resetImportGroupErrors(personId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importGroupQueries.resetImportGroupErrors(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun getPendingCount(personId: String): Int {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // executeAsOne expects exactly one result row. The Long count is narrowed with
                    // toInt, which keeps only the low 32 bits.
                    importGroupQueries.getPendingCount(personId)
                        .executeAsOne()
                        .toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun getFailedCount(personId: String): Int {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // This follows the same lock, IO and narrowing path as getPendingCount, but
                    // with the failed-count query.
                    importGroupQueries.getFailedCount(personId)
                        .executeAsOne()
                        .toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun getInterruptedCount(personId: String): Int {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // This follows the same lock, IO and narrowing path as getPendingCount, but
                    // with the interrupted-count query.
                    importGroupQueries.getInterruptedCount(personId)
                        .executeAsOne()
                        .toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportGroupLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
