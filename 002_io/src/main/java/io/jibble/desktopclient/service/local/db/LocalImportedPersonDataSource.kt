/*
 * Stores and reads imported-person rows for an owner through one generated query object,
 * converting between the ImportedPerson domain type and its entity form. Every method first takes
 * the injected Mutex, so all callers sharing that Mutex run their database work one at a time.
 * Inside the lock, each query runs on the IO dispatcher. Any exception is logged as a non-fatal
 * crash under one fixed tag and rethrown as an Error that carries only the message.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportedPersonQueries
import io.jibble.desktopclient.domain.ImportedPerson
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalImportedPersonDataSource(
    private val importedPersonQueries: ImportedPersonQueries,
    private val dbAccess: Mutex,
) {
    /**
     * Error is not an Exception, so callers catching only Exception will not catch this; the
     * original exception type and stack are not kept.
     */
    @Throws(Error::class)
    suspend fun saveImportedPerson(person: ImportedPerson) {
        // The lock is acquired before switching to IO. Mutex is not reentrant, so calling another
        // method of this class while holding it would suspend forever.
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importedPersonQueries.insertImportedPerson(person.mapToImportedPersonEntity())
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun loadImportedPeople(ownerPersonId: String): List<ImportedPerson> =
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The mapping runs with ImportedPerson's companion as receiver, which is where
                    // mapToImportedPerson is resolved; an owner with no rows yields an empty list.
                    importedPersonQueries.getAllImportedPeople(ownerPersonId)
                        .executeAsList()
                        .map { with(ImportedPerson) { it.mapToImportedPerson() } }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }

    @Throws(Error::class)
    suspend fun loadArchivePendingPeople(ownerPersonId: String): List<ImportedPerson> =
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importedPersonQueries.getArchivePending(ownerPersonId)
                        .executeAsList()
                        .map { with(ImportedPerson) { it.mapToImportedPerson() } }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }

    @Throws(Error::class)
    suspend fun getArchivePendingCount(ownerPersonId: String): Int =
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // executeAsOne throws when the query returns no row, which surfaces as Error;
                    // toInt wraps any Long count above Int.MAX_VALUE.
                    importedPersonQueries.getArchivePendingCount(ownerPersonId)
                        .executeAsOne()
                        .toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }

    @Throws(Error::class)
    suspend fun clearArchivePending(id: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // This targets a single row by its id, unlike the owner-scoped methods.
                    importedPersonQueries.clearArchivePending(id)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    @Throws(Error::class)
    suspend fun deleteImportedPeopleForPerson(ownerPersonId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // This removes every row belonging to the owner, not a single person.
                    importedPersonQueries.deleteImportedPeopleForPerson(ownerPersonId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
