/*
 * Stores and queries import projects in a local database. Every method first takes the shared
 * dbAccess mutex and then runs its query on Dispatchers.IO, holding the lock through the whole IO
 * call. This serializes all reads and writes here with any other code that locks the same Mutex
 * instance. The mutex is not reentrant, so calling one of these methods while the lock is already
 * held would suspend forever. Each failure is logged as a non-fatal crash under one fixed tag and
 * rethrown as a plain Error that carries only the original message, so callers that catch only
 * Exception will not see it.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportProjectQueries
import io.jibble.desktopclient.domain.ImportProject
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LocalImportProjectDataSource(
    private val importProjectQueries: ImportProjectQueries,
    private val dbAccess : Mutex,
) {
    suspend fun saveImportProjects(projects: List<ImportProject>) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // One transaction wraps the whole loop, so the batch is all-or-nothing: if the
                // third of five inserts fails, the first two are rolled back as well.
                importProjectQueries.transaction {
                    projects.forEach { importProjectQueries.insertImportProject(it.mapToImportProjectEntity()) }
                }
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun loadPendingImportProjects(personId: String): List<ImportProject> = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importProjectQueries.getAllWithoutError(personId).executeAsList().map {
                    // with(ImportProject) brings the ImportProject companion into scope so that
                    // its member extension mapToImportProject can be called on each row.
                    with(ImportProject) { it.mapToImportProject() }
                }
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun deleteImportProjects(ids: Array<String>) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // The array is turned into a List to fit the query's collection parameter.
                importProjectQueries.deleteImportProjectsWithIds(ids.toList())
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun deleteImportProjectsForPerson(personId: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importProjectQueries.deleteImportProjectsForPerson(personId)
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun updateImportProjectError(id: String, code: Int, message: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // The Int code is widened to Long for the query, and id is passed last to match
                // the query's parameter order.
                importProjectQueries.updateImportProjectError(code.toLong(), message, id)
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun reassignClientId(oldClientId: String, newClientId: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // The new id comes before the old one to follow the query's parameter order;
                // swapping them would move the rows in the opposite direction.
                importProjectQueries.reassignImportProjectsClient(newClientId, oldClientId)
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun resetImportProjectErrors(personId: String) = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importProjectQueries.resetImportProjectErrors(personId)
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun getPendingCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                // executeAsOne expects exactly one result row, and toInt keeps only the low 32
                // bits, so a count above Int.MAX_VALUE would wrap.
                importProjectQueries.getPendingCount(personId).executeAsOne().toInt()
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun getFailedCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importProjectQueries.getFailedCount(personId).executeAsOne().toInt()
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }

    suspend fun getInterruptedCount(personId: String): Int = dbAccess.withLock {
        try {
            withContext(Dispatchers.IO) {
                importProjectQueries.getInterruptedCount(personId).executeAsOne().toInt()
            }
        } catch(e: Exception) {
            CrashAnalyticsService.logNonFatalCrash("ImportProjectLDSError")
            throw(Error(e.localizedMessage))
        }
    }
}
