/*
 * Saves, loads and deletes imported activities in the local database, converting between domain
 * objects and rows. Each call holds the injected mutex for its whole run and does its query on the
 * IO dispatcher, so calls sharing that mutex never overlap. Any exception is logged as a non-fatal
 * crash under one fixed tag and rethrown as an Error holding only its message.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.ImportedActivityQueries
import io.jibble.desktopclient.domain.ImportedActivity
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalImportedActivityDataSource(
    private val importedActivityQueries: ImportedActivityQueries,
    private val dbAccess: Mutex
) {

    suspend fun saveImportedActivity(activity: ImportedActivity) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importedActivityQueries.insertImportedActivity(
                        activity.mapToImportedActivityEntity()
                    )
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedActivityLDSError")
                // Error is not an Exception, so callers catching Exception miss it, and the
                // original type and stack trace are lost.
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun loadImportedActivities(ownerPersonId: String): List<ImportedActivity> {
        return dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importedActivityQueries
                        .getAllImportedActivities(ownerPersonId)
                        .executeAsList()
                        .map { with(ImportedActivity) { it.mapToImportedActivity() } }
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun deleteImportedActivitiesForPerson(ownerPersonId: String) {
        dbAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    importedActivityQueries.deleteImportedActivitiesForPerson(ownerPersonId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService.logNonFatalCrash("ImportedActivityLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
