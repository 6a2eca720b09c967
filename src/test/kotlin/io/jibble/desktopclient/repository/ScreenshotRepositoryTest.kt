package io.jibble.desktopclient.repository

import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import io.jibble.desktopclient.data.ScreenshotQueries
import io.jibble.desktopclient.data.UploadImageQueries
import io.jibble.desktopclient.domain.Picture
import io.jibble.desktopclient.domain.Screenshot
import io.jibble.desktopclient.service.api.KtorProvider
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SpikeMonitoringServiceContract
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.db.LocalImageUploadDataSource
import io.jibble.desktopclient.service.local.db.LocalScreenshotDataSource
import io.jibble.desktopclient.service.remote.CrashAnalyticsService
import io.jibble.desktopclient.service.remote.ImageUploadService
import io.jibble.desktopclient.service.remote.datasource.RemoteImageUploadDataSource
import io.jibble.desktopclient.service.remote.datasource.RemoteScreenshotDataSource
import io.jibble.desktopclient.service.system.SystemService
import io.jibble.desktopclient.usecase.nativeApiAnswering
import io.jibble.desktopclient.usecase.unreachedCollaborator
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlin.test.Test
import kotlin.test.assertEquals

/**
 * The local screenshot queue: pending screenshots, failed uploads and their retry. The upload
 * collaborators are built but never reached here.
 */
class ScreenshotRepositoryTest {
    private val driver = JdbcSqliteDriver(JdbcSqliteDriver.IN_MEMORY).apply {
        // The tables as the app's database schema creates them.
        execute(
            null,
            "CREATE TABLE `screenshotEntity`(`id` TEXT NOT NULL, `device_id` TEXT NOT NULL,`person_id` TEXT NOT NULL, " +
                "`picture` TEXT NOT NULL, `time` TEXT NOT NULL, `error_message` TEXT, `error_code` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))",
            0,
        )
        execute(
            null,
            "CREATE TABLE `uploadImageEntity`(`id` TEXT NOT NULL, `path` TEXT NOT NULL, `url` TEXT NOT NULL, `error_message` TEXT, `created_at` INTEGER, PRIMARY KEY(`id`))",
            0,
        )
    }
    private val safeStorageService = SafeStorageService()
    private val fileService = FileService()
    private val loggingService = LoggingService(fileService)
    private val devicePreferencesService = DevicePreferencesService(safeStorageService)
    private val nativeAPI = nativeApiAnswering(false)
    // The HTTP clients are created on the first request, which these tests never make.
    private val ktorProvider = unreachedCollaborator<KtorProvider>()
    private val repository = ScreenshotRepository(
        RemoteScreenshotDataSource(
            object : SpikeMonitoringServiceContract {
                override fun evaluate(tag: String, oneRequestInSeconds: Int) = Unit
            },
            ktorProvider,
        ),
        LocalScreenshotDataSource(ScreenshotQueries(driver), loggingService, Mutex()),
        LocalImageUploadDataSource(UploadImageQueries(driver), Mutex()),
        SystemTimeService(devicePreferencesService),
        ImageUploadService(ktorProvider),
        fileService,
        loggingService,
        UUIDGeneratorService(),
        CrashAnalyticsService(),
        devicePreferencesService,
        SystemService(safeStorageService, loggingService, CrashAnalyticsService(), nativeAPI),
        RemoteImageUploadDataSource(ktorProvider, loggingService),
    )

    private fun screenshot(id: String, personId: String) = Screenshot(
        id = id,
        deviceId = "device-1",
        personId = personId,
        picture = Picture("$id.jpg", "md5-$id", 1024L),
        time = SystemTimeService(devicePreferencesService).getCurrent(),
    )

    @Test
    fun capturedScreenshotsWaitInThePersonsQueue() = runBlocking {
        repository.saveScreenshot(screenshot("s1", "anna"))
        repository.saveScreenshot(screenshot("s2", "anna"))
        repository.saveScreenshot(screenshot("s3", "ben"))

        assertEquals(2, repository.getPendingScreenshotsCount("anna"))
        assertEquals(1, repository.getPendingScreenshotsCount("ben"))
        assertEquals(0, repository.getFailedUploadsErrorsCount())
    }

    @Test
    fun failedUploadLeavesThePendingQueueUntilItIsReset() = runBlocking {
        repository.saveScreenshot(screenshot("s1", "anna"))
        repository.createFailedUpload("anna")
        repository.createFailedUpload("ben")

        // Failed uploads are not pending, and each person sees only their own.
        assertEquals(1, repository.getPendingScreenshotsCount("anna"))
        assertEquals(2, repository.getFailedUploadsErrorsCount())
        val annasFailures = repository.getFailedUploads("anna")
        assertEquals(1, annasFailures.size)

        repository.resetFailedUpload(annasFailures.single().id)

        assertEquals(2, repository.getPendingScreenshotsCount("anna"))
        assertEquals(0, repository.getFailedUploads("anna").size)
        assertEquals(1, repository.getFailedUploadsErrorsCount())
    }

    @Test
    fun deletedScreenshotsLeaveBothLists() = runBlocking {
        repository.saveScreenshot(screenshot("s1", "anna"))
        repository.createFailedUpload("anna")
        val failedId = repository.getFailedUploads("anna").single().id

        repository.deleteFailedUpload(failedId)
        repository.deleteScreenshots(arrayOf("s1"))

        assertEquals(0, repository.getPendingScreenshotsCount("anna"))
        assertEquals(0, repository.getFailedUploadsErrorsCount())
    }
}

