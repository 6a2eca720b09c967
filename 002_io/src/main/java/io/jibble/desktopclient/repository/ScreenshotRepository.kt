package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.Picture
import io.jibble.desktopclient.domain.Screenshot
import io.jibble.desktopclient.domain.Screenshot.Companion.generateScreenshotFileName
import io.jibble.desktopclient.domain.Screenshot.Companion.generateScreenshotFilePath
import io.jibble.desktopclient.domain.UploadError
import io.jibble.desktopclient.domain.UploadImage
import io.jibble.desktopclient.extension.isConnectionError
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.db.LocalImageUploadDataSource
import io.jibble.desktopclient.service.local.db.LocalScreenshotDataSource
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ImageUploadService
import io.jibble.desktopclient.service.remote.datasource.RemoteImageUploadDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.utils.error.JibbleError
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay
import org.koin.core.component.getScopeName

/**
 * Captured screenshots wait in the local screenshot table until they are uploaded. An upload asks
 * for a presigned URL, PUTs the JPEG there, keeps the returned file id in the screenshot's picture
 * and then POSTs the screenshot. A row with an error code is a failed upload: it is skipped by syncs
 * until its error is reset.
 */
class ScreenshotRepository(
    private val remoteScreenshotDataSource: RemoteScreenshotDataSource,
    internal val localScreenshotDataSource: LocalScreenshotDataSource,
    private val localImageUploadDataSource: LocalImageUploadDataSource,
    private val systemTimeService: SystemTimeService,
    private val imageUploadService: ImageUploadService,
    private val fileService: FileService,
    private val loggingService: LoggingService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val crashAnalyticsService: CrashAnalyticsService,
    private val devicePreferencesService: DevicePreferencesService,
    private val systemService: SystemService,
    private val remoteImageUploadDataSource: RemoteImageUploadDataSource,
) : RepositoryProvider() {

    /**
     * Wait between two uploads and before a throttled batch is retried. Only assignments are
     * persisted; the initial 5000 ms is not written to preferences.
     */
    private var uploadDelay: Long = 5000

    fun getUploadDelay(): Long = uploadDelay

    fun setUploadDelay(value: Long) {
        uploadDelay = value
        devicePreferencesService.saveScreenshotUploadDelay(value)
    }

    /**
     * Queues a captured screenshot; its image file must already be at the screenshot file path.
     */
    @Throws(Error::class)
    suspend fun saveScreenshot(screenshot: Screenshot) {
        localScreenshotDataSource.saveOfflineScreenshot(screenshot)
        loggingService.info(getScopeName(), "Screenshot stored ${screenshot.id}")
    }

    @Throws(Error::class)
    suspend fun getPendingScreenshotsCount(personId: String): Int {
        return OfflineScreenshotsLoader(this, personId).load().size
    }

    /**
     * Uploads the pending screenshots of [personId], or only [screenshotIds] when given (those are
     * taken whether or not they carry an error). Throttled screenshots are retried twice after
     * [uploadDelay]; after the third throttle they are stored as failed with code 429.
     *
     * @return true if screenshots are still pending after this call.
     */
    @Throws(Error::class)
    suspend fun syncLocalToRemoteScreenshots(
        personId: String,
        screenshotIds: List<String>? = null,
        onBatchUploaded: (suspend (Int) -> Unit)? = null
    ): Boolean {
        val screenshots = if (screenshotIds == null) {
            OfflineScreenshotsLoader(this, personId).load()
        } else {
            localScreenshotDataSource.loadOfflineScreenshots(personId, screenshotIds)
        }
        if (screenshots.isEmpty()) return false

        var pending = screenshots
        val maxAttempts = 3
        for (attempt in 0 until maxAttempts) {
            pending = uploadPendingScreenshots(pending, onBatchUploaded)
            if (pending.isEmpty()) break
            if (attempt < maxAttempts - 1) {
                loggingService.info(getScopeName(), "Screenshots throttled, retrying ${pending.size} after cooldown")
                delay(uploadDelay)
            } else {
                pending.forEach { localScreenshotDataSource.updateScreenshotError(it.id, 429, "Too many requests") }
            }
        }
        return getPendingScreenshotsCount(personId) > 0
    }

    @Throws(Error::class)
    suspend fun syncLocalToRemoteScreenshot(personId: String, screenshotId: String): Boolean {
        return syncLocalToRemoteScreenshots(personId, listOf(screenshotId))
    }

    /**
     * @return the throttled screenshot and the ones after it, empty when none was throttled.
     */
    private suspend fun uploadPendingScreenshots(
        screenshots: List<Screenshot>,
        onBatchUploaded: (suspend (Int) -> Unit)?
    ): List<Screenshot> {
        screenshots.forEachIndexed { index, screenshot ->
            try {
                uploadScreenshot(screenshot)
            } catch (e: JibbleError.TooManyRequests) {
                return screenshots.drop(index)
            }
            onBatchUploaded?.invoke(1)
            if (index < screenshots.size - 1) {
                delay(uploadDelay)
            }
        }
        return emptyList()
    }

    /**
     * A connection error (or another app-level error such as no session) stops the sync and
     * leaves the screenshot pending. A rejected screenshot (4xx, 5xx, failed image upload) is
     * stored as failed and the sync goes on.
     */
    @Throws(JibbleError.TooManyRequests::class, JibbleError.ConnectionError::class)
    private suspend fun uploadScreenshot(screenshot: Screenshot) {
        val filePath = fileService.generateScreenshotFilePath(screenshot.id)
        try {
            if (screenshot.picture.fileId == null) {
                val uploadUrl = remoteImageUploadDataSource.getFileUploadUrl(
                    screenshot.picture.fileName,
                    "image/jpeg",
                    screenshot.picture.md5Checksum,
                )
                // The image upload is recorded until the PUT succeeds, with its error if it fails.
                localImageUploadDataSource.saveOfflineUploadImage(
                    UploadImage(
                        id = screenshot.id,
                        path = filePath,
                        url = uploadUrl.uploadURL,
                        createdAt = SystemTimeService.getCurrentMilliseconds(),
                    )
                )
                try {
                    imageUploadService.uploadPhoto(uploadUrl.uploadURL, filePath, screenshot.picture.md5Checksum, screenshot.picture.fileName)
                } catch (e: Exception) {
                    localImageUploadDataSource.updateUploadImageError(screenshot.id, e.message ?: "Unknown error")
                    throw e
                }
                localImageUploadDataSource.deleteImages(arrayOf(screenshot.id))
                // The image is stored remotely now; a retry only repeats the POST below.
                screenshot.picture = screenshot.picture.copy(fileId = uploadUrl.fileId)
                localScreenshotDataSource.saveOfflineScreenshot(screenshot)
            }
            try {
                remoteScreenshotDataSource.saveScreenshot(screenshot)
            } catch (e: JibbleError.ScreenshotAlreadyExists) {
                // The server already has it, so it counts as uploaded.
            }
            detectedConnection()
            removeScreenshots(arrayOf(screenshot.id))
            loggingService.info(getScopeName(), "Screenshot uploaded ${screenshot.id}")
        } catch (e: JibbleError.ConnectionError) {
            detectedConnectionError()
            throw e
        } catch (e: JibbleError.TooManyRequests) {
            throw e
        } catch (e: JibbleError.MultipleChoicesError) {
            // Left pending for the next sync.
            CrashAnalyticsService.logNonFatalCrash(e.message)
        } catch (e: JibbleError.BadRequestError) {
            saveUploadError(screenshot.id, 400, e.message)
        } catch (e: JibbleError.ServerError) {
            saveUploadError(screenshot.id, 500, e.message)
        } catch (e: CancellationException) {
            throw e
        } catch (e: JibbleError) {
            // No session, outage and the like end the sync and leave the screenshot pending.
            throw e
        } catch (e: Exception) {
            if (e.isConnectionError()) {
                detectedConnectionError()
                throw JibbleError.ConnectionError
            }
            saveUploadError(screenshot.id, 400, e.message ?: "Unknown error")
        } catch (e: Error) {
            saveUploadError(screenshot.id, 400, e.message ?: "Unknown error")
        }
    }

    private suspend fun saveUploadError(screenshotId: String, code: Int, message: String) {
        loggingService.info(getScopeName(), "Screenshot $code error $screenshotId")
        CrashAnalyticsService.logNonFatalCrash(message, listOf("response_code" to code.toString()))
        localScreenshotDataSource.updateScreenshotError(screenshotId, code, message)
    }

    /**
     * Testing method that stores a screenshot already marked failed with code 400.
     */
    suspend fun createFailedUpload(personId: String) {
        val id = UUIDGeneratorService.generateRandomUUID()
        val screenshot = Screenshot(
            id = id,
            deviceId = SystemService.getDeviceName(),
            personId = personId,
            picture = Picture(generateScreenshotFileName(id), "", 0L),
            time = systemTimeService.getCurrent(),
        )
        localScreenshotDataSource.saveOfflineScreenshot(screenshot)
        localScreenshotDataSource.updateScreenshotError(id, 400, "Unexpected error occurred")
    }

    @Throws(Error::class)
    suspend fun getFailedUploadsErrors(): List<UploadError> {
        return localScreenshotDataSource.loadOfflineScreenshotsWithUploadError()
    }

    @Throws(Error::class)
    suspend fun getFailedUploadsErrorsCount(): Int {
        return getFailedUploadsErrors().size
    }

    /**
     * The failed uploads that belong to [personId].
     */
    @Throws(Error::class)
    suspend fun getFailedUploads(personId: String): List<UploadError> {
        val errors = getFailedUploadsErrors()
        if (errors.isEmpty()) return errors
        val ids = localScreenshotDataSource.loadOfflineScreenshots(personId, errors.map { it.id }).map { it.id }.toSet()
        return errors.filter { it.id in ids }
    }

    @Throws(Error::class)
    suspend fun resetFailedUploadErrors(ids: Array<String>) {
        localScreenshotDataSource.resetErrors(ids)
    }

    @Throws(Error::class)
    suspend fun resetFailedUploadErrors(id: String) {
        resetFailedUploadErrors(arrayOf(id))
    }

    /**
     * Puts the failed screenshot back in the queue; the next sync uploads it.
     */
    @Throws(Error::class)
    suspend fun resetFailedUpload(id: String) {
        resetFailedUploadErrors(arrayOf(id))
    }

    @Throws(Error::class)
    suspend fun deleteFailedUpload(id: String) {
        deleteScreenshots(arrayOf(id))
    }

    /**
     * Removes the screenshots from the queue together with their image files.
     */
    @Throws(Error::class)
    suspend fun deleteScreenshots(ids: Array<String>) {
        removeScreenshots(ids)
    }

    /**
     * Drops every queued screenshot, failed or not, its pending image upload and the image files.
     */
    @Throws(Error::class)
    suspend fun clearOfflineScreenshots() {
        localImageUploadDataSource.clearAll()
        localScreenshotDataSource.clearAll()
        File(fileService.generateScreenshotFilePath("")).parentFile?.listFiles()?.forEach { it.delete() }
    }

    private suspend fun removeScreenshots(ids: Array<String>) {
        localScreenshotDataSource.removeScreenshots(ids)
        localImageUploadDataSource.deleteImages(ids)
        ids.forEach { FileService.deleteFile(fileService.generateScreenshotFilePath(it)) }
    }

    companion object
}
