/*
 * Saves, loads and deletes imported projects for an owner person through generated database
 * queries, converting between the domain model and its entity form. Each operation takes the
 * shared Mutex before running its query on the IO dispatcher, so it never overlaps another holder
 * of the same lock. Any exception is logged as a non-fatal crash and rethrown as an Error.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportedProjectQueries
import io.jibble.desktopclient.domain.ImportedProject
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Exclusion holds only against code that was given this same Mutex instance.
 */
class LocalImportedProjectDataSource(
    private val importedProjectQueries: ImportedProjectQueries,
    private val dbAccess: Mutex,
) {
    suspend fun saveImportedProject(project: ImportedProject) {
        dbAccess.withLock {
            try {
                // The lock is held across the dispatcher switch, so the blocking insert finishes
                // before another locked operation starts.
                withContext(Dispatchers.IO) {
                    importedProjectQueries.insertImportedProject(project.mapToImportedProjectEntity())
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedProjectLDSError")
                // Only the message survives, and an Error escapes handlers that catch Exception.
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun loadImportedProjects(ownerPersonId: String): List<ImportedProject> {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // An owner with no stored rows yields an empty list.
                    importedProjectQueries
                        .getAllImportedProjects(ownerPersonId)
                        .executeAsList()
                        .map { importedProjectEntity -> with(ImportedProject) { importedProjectEntity.mapToImportedProject() } }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedProjectLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportedProjectsForPerson(ownerPersonId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importedProjectQueries.deleteImportedProjectsForPerson(ownerPersonId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedProjectLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
