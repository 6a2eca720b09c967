/*
 * Keeps offline image uploads in a local database through UploadImageQueries, so callers can
 * insert them, list them, mark one with an error, delete them by id, or wipe them all. Every
 * method runs its query inside the injected Mutex, so these calls, and any other code holding the
 * same Mutex, never overlap. Any failure is reported as a non-fatal crash under one fixed tag and
 * rethrown as a Kotlin Error carrying only the message.
 */
package io.jibble.desktopclient.service.local.db

import io.jibble.desktopclient.data.UploadImageQueries
import io.jibble.desktopclient.domain.UploadImage
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class LocalImageUploadDataSource(
    private val uploadImageQueries: UploadImageQueries,
    private val localImageUploadDataAccess: Mutex
) {

    suspend fun saveOfflineUploadImage(uploadImage: UploadImage) {
        // The Mutex is not reentrant, so calling another method of this class while the same Mutex
        // is held would suspend forever.
        localImageUploadDataAccess.withLock {
            try {
                // Only the insert and the error update switch to Dispatchers.IO; the other queries
                // run on the caller's dispatcher.
                withContext(Dispatchers.IO) {
                    uploadImageQueries.insertUploadImage(uploadImage.mapToUploadImageEntity())
                }
            } catch (e: Exception) {
                CrashAnalyticsService().logNonFatalCrash("OfflineModeImagesLDSError")
                // Error is not a subclass of Exception, so callers that catch Exception will not
                // catch this.
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun loadAllOfflineImages(): List<UploadImage> {
        return localImageUploadDataAccess.withLock {
            try {
                uploadImageQueries.getAllOfflineImages()
                    .executeAsList()
                    .map { with(UploadImage) { it.mapToUploadImage() } }
            } catch (e: Exception) {
                CrashAnalyticsService().logNonFatalCrash("OfflineModeImagesLDSError")
                throw Error(e.localizedMessage)
            }
        }

    }

    suspend fun deleteImages(ids: Array<String>) {
        localImageUploadDataAccess.withLock {
            try {
                uploadImageQueries.deleteImagesWithIds(ids.toList())
            } catch (e: Exception) {
                CrashAnalyticsService().logNonFatalCrash("OfflineModeImagesLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun updateUploadImageError(uploadImageId: String, error: String) {
        localImageUploadDataAccess.withLock {
            try {
                withContext(Dispatchers.IO) {
                    // The query takes the error text first and the id second.
                    uploadImageQueries.updateImageUploadError(error, uploadImageId)
                }
            } catch (e: Exception) {
                CrashAnalyticsService().logNonFatalCrash("OfflineModeImagesLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }

    suspend fun clearAll() {
        localImageUploadDataAccess.withLock {
            try {
                uploadImageQueries.deleteAllImages()
            } catch (e: Exception) {
                CrashAnalyticsService().logNonFatalCrash("OfflineModeImagesLDSError")
                throw Error(e.localizedMessage)
            }
        }
    }
}
