/*
 * Stores, reads, updates and counts import-client records in a local database through generated
 * queries. Every method takes the shared `dbAccess` Mutex first and then runs the query on the IO
 * dispatcher, so callers sharing that Mutex never run database work at the same time. On any
 * failure it logs a non-fatal crash with one fixed tag. It then rethrows the failure as an `Error`
 * that carries only the original message, losing the exception type and cause. All operations are
 * scoped to a person id, except saving and deletion by record ids.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.domain.ImportClient
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.data.ImportClientQueries
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * The Mutex comes from outside, so other data sources given the same instance are serialized with
 * this one. Kotlin's Mutex is not reentrant, so calling one of these methods while already holding
 * the lock would suspend forever.
 */
class LocalImportClientDataSource(
    private val importClientQueries: ImportClientQueries,
    private val dbAccess: Mutex,
) {
    suspend fun saveImportClients(clients: List<ImportClient>) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // One transaction covers all inserts, so a failure partway through rolls back the
                // whole batch; an empty list inserts nothing.
                importClientQueries.transaction {
                    clients.forEach {
                        importClientQueries.insertImportClient(it.mapToImportClientEntity())
                    }
                }
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
            // `Error` is a Throwable but not an Exception, so callers that catch only Exception
            // will not intercept this.
            throw Error(e.localizedMessage)
        }
    }

    suspend fun loadPendingImportClients(personId: String): List<ImportClient> = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // Only records for this person that the query treats as free of errors are
                // returned, each mapped in the scope of the ImportClient companion.
                importClientQueries.getAllWithoutError(personId)
                    .executeAsList()
                    .map { with(ImportClient) { it.mapToImportClient() } }
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
            throw Error(e.localizedMessage)
        }
    }

    suspend fun deleteImportClients(ids: Array<String>) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The array is handed over as a list; an empty array passes an empty list.
                    importClientQueries.deleteImportClientsWithIds(ids.toList())
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportClientsForPerson(personId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importClientQueries.deleteImportClientsForPerson(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun updateImportClientError(id: String, code: Int, message: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The query takes the code as Long and the id last, unlike this method's
                    // parameter order.
                    importClientQueries.updateImportClientError(code.toLong(), message, id)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun resetImportClientErrors(personId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importClientQueries.resetImportClientErrors(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun getPendingCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // `executeAsOne` expects exactly one row; the Long count is narrowed with `toInt`.
                importClientQueries.getPendingCount(personId).executeAsOne().toInt()
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
            throw Error(e.localizedMessage)
        }
    }

    suspend fun getFailedCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // Same single-row count as above, for failed records.
                importClientQueries.getFailedCount(personId).executeAsOne().toInt()
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
            throw Error(e.localizedMessage)
        }
    }

    suspend fun getInterruptedCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // Same single-row count, for interrupted records.
                importClientQueries.getInterruptedCount(personId).executeAsOne().toInt()
            }
        } catch (e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportClientLDSError")
            throw Error(e.localizedMessage)
        }
    }
}
