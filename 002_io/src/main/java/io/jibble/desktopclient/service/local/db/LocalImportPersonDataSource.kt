/*
 * Stores and queries import-person rows through SQLDelight-style generated queries, with every
 * call serialized by an injected Mutex. Each method takes the lock, moves the blocking query onto
 * Dispatchers.IO and maps between ImportPerson and its entity form where rows are written or read.
 * Any exception is reported to CrashAnalyticsService as a non-fatal crash tagged
 * "ImportPersonLDSError" and rethrown as an Error carrying only the original message. Because the
 * mutex comes from outside, any other code holding the same instance waits on these calls too.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportPersonQueries
import io.jibble.desktopclient.domain.ImportPerson
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class LocalImportPersonDataSource(
    private val importPersonQueries: ImportPersonQueries,
    private val dbAccess: Mutex
) {
    /**
     * All inserts run in one transaction, so if any insert throws, the batch's earlier inserts in
     * this call are rolled back too.
     */
    suspend fun saveImportPeople(people: List<ImportPerson>) {
        dbAccess.withLock {
            // withLock is inline, so this return exits the whole function, and the lock is
            // released whether the body returns or throws.
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries.transaction {
                        people.forEach { person ->
                            importPersonQueries.insertImportPerson(person.mapToImportPersonEntity())
                        }
                    }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                // Error is not a subclass of Exception, so a caller's catch (e: Exception) will
                // not intercept this; only the message text of the original exception is carried
                // over.
                throw Error(e.localizedMessage)
            }
        }
    }

    /**
     * Reads the rows matched by getAllWithoutError for this person; no matching rows gives an
     * empty list.
     */
    suspend fun loadPendingImportPeople(personId: String): List<ImportPerson> {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries
                        .getAllWithoutError(personId)
                        .executeAsList()
                        .map {
                            // with(ImportPerson) makes the companion object the receiver, which
                            // brings its mapToImportPerson extension into scope for each row.
                            with(ImportPerson) { it.mapToImportPerson() }
                        }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportPeople(ids: Array<String>) {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    // The generated query takes a collection for its id list, so the array is
                    // copied into a List first.
                    importPersonQueries.deleteImportPeopleWithIds(ids.toList())
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportPeopleForPerson(personId: String) {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries.deleteImportPeopleForPerson(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun updateImportPersonError(id: String, code: Int, message: String) {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    // The code is widened to Long to match the query's parameter type, and the id
                    // comes last in the query's argument order.
                    importPersonQueries.updateImportPersonError(code.toLong(), message, id)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun reassignGroupId(oldGroupId: String, newGroupId: String) {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    // The query takes the new group first and the old group second, the reverse of
                    // this method's parameter order.
                    importPersonQueries.reassignImportPeopleGroup(newGroupId, oldGroupId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun resetImportPersonErrors(personId: String) {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries.resetImportPersonErrors(personId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun getPendingCount(personId: String): Int {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    // executeAsOne expects exactly one result row and throws otherwise, which
                    // would then be logged and rethrown as an Error; the Long count is narrowed to
                    // Int.
                    importPersonQueries.getPendingCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    /**
     * Same lock, dispatcher and error path as getPendingCount, using the archive count query.
     */
    suspend fun getPendingArchiveCount(personId: String): Int {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries.getPendingArchiveCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    /**
     * Counts use the same single-row read and Long-to-Int narrowing as getPendingCount.
     */
    suspend fun getFailedCount(personId: String): Int {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries.getFailedCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    /**
     * Same single-row count read as the other count methods, for the interrupted count query.
     */
    suspend fun getInterruptedCount(personId: String): Int {
        dbAccess.withLock {
            return try {
                withContext(Dispatchers.IO) {
                    importPersonQueries.getInterruptedCount(personId).executeAsOne().toInt()
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportPersonLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
