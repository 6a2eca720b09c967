package io.jibble.desktopclient.repository

import io.jibble.desktopclient.base.RepositoryProvider
import io.jibble.desktopclient.domain.PhotoFileUploadUrl
import io.jibble.desktopclient.domain.Picture
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.remote.ImageUploadService
import io.jibble.desktopclient.service.remote.datasource.RemoteImageUploadDataSource
import io.jibble.desktopclient.utils.error.JibbleError
import java.io.File
import java.util.concurrent.CancellationException
import org.koin.core.component.getScopeName

class ImageUploadRepository(
    private val remoteImageUploadDataSource: RemoteImageUploadDataSource,
    private val imageUploadService: ImageUploadService,
    private val fileService: FileService,
    private val loggingService: LoggingService,
) : RepositoryProvider() {
    data class SelfieUpload(
        val picture: Picture,
        val uploadUrl: String,
    )

    /**
     * Fetches an upload URL for [filePath] and returns the picture reference together with that
     * URL, or null on any failure. On every failure path except cancellation the file is deleted.
     */
    suspend fun createSelfieUpload(filePath: String): SelfieUpload? {
        /**
         * CancellationException is itself an Exception, so its clause must stay above the generic
         * Exception handler; otherwise cancellation would be swallowed and return null.
         */
        return try {
            val fileName = File(filePath).name
            val md5Checksum = fileService.fileToMd5Checksum(filePath)
            val size = FileService.fileSize(filePath)
            // The content type is fixed, so every file is requested as JPEG.
            val contentType = "image/jpeg"

            val fileUploadUrl: PhotoFileUploadUrl =
                remoteImageUploadDataSource.getFileUploadUrl(
                    fileName,
                    contentType,
                    md5Checksum,
                )
            SelfieUpload(
                picture =
                    Picture(
                        fileName,
                        md5Checksum,
                        size,
                        fileUploadUrl.fileId,
                    ),
                uploadUrl = fileUploadUrl.uploadURL,
            )
        } catch (error: JibbleError.ConnectionError) {
            // A connection error is logged at info level, unlike the other failures, but still
            // deletes the file and returns null.
            loggingService.info(getScopeName(), "Connection error fetching selfie upload url")
            FileService.deleteFile(filePath) // Clean up
            null
        } catch (cancellationException: CancellationException) {
            // rethrow CancellationException as is so that our structured concurrency is not broken.
            throw cancellationException
        } catch (error: Exception) {
            loggingService.error(getScopeName(), "Error fetching selfie upload url", error)
            FileService.deleteFile(filePath) // Clean up
            null
        } catch (error: Error) {
            loggingService.error(getScopeName(), "Error fetching selfie upload url", error)
            FileService.deleteFile(filePath) // Clean up
            null
        }
    }

    /**
     * Uploads the selfie at [filePath] to [uploadUrl]. Failures are logged but not rethrown,
     * cancellation is rethrown, and the local file is always deleted afterward.
     */
    suspend fun uploadSelfie(
        uploadUrl: String,
        filePath: String,
    ) {
        // Same clause order as in createSelfieUpload, so cancellation is never logged as an upload
        // error.
        try {
            // Recomputed from the file instead of taken from the Picture, so it reflects the
            // file's contents at upload time.
            val md5Checksum = fileService.fileToMd5Checksum(filePath)
            val fileName = File(filePath).name

            imageUploadService.uploadPhoto(uploadUrl, filePath, md5Checksum, fileName)
            loggingService.info(getScopeName(), "Selfie uploaded")
        } catch (cancellationException: CancellationException) {
            // rethrow CancellationException as is so that our structured concurrency is not broken.
            throw cancellationException
        } catch (error: Exception) {
            loggingService.error(getScopeName(), "Error uploading selfie", error)
        } catch (error: Error) {
            loggingService.error(getScopeName(), "Error uploading selfie", error)
        } finally {
            // Runs on success, on logged failure and on cancellation alike, so the file at
            // filePath is gone once this returns or throws.
            FileService.deleteFile(filePath)
        }
    }

    /**
     * Deletes the file without uploading it.
     */
    fun discardSelfie(filePath: String) {
        FileService.deleteFile(filePath)
    }

    companion object
}
