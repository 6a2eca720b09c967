package io.jibble.desktopclient.usecase

import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.Picture
import io.jibble.desktopclient.domain.Policies
import io.jibble.desktopclient.domain.Screenshot
import io.jibble.desktopclient.domain.Screenshot.Companion.generateScreenshotFileName
import io.jibble.desktopclient.domain.Screenshot.Companion.generateScreenshotFilePath
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.generic.PubSubDelegate
import io.jibble.desktopclient.generic.PubSubNotification
import io.jibble.desktopclient.repository.PersonRepository
import io.jibble.desktopclient.repository.ScreenshotRepository
import io.jibble.desktopclient.service.local.FileService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.PubSubServiceContract
import io.jibble.desktopclient.service.local.SafeStorageService
import io.jibble.desktopclient.service.local.SystemTimeService
import io.jibble.desktopclient.service.local.UUIDGeneratorService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.SystemService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.koin.core.component.getScopeName

/**
 * Takes a screenshot every policy interval while the person is clocked in (after a clock in, an
 * activity switch or the end of a break) and only when the policies require screenshots. Each
 * screenshot is written as a JPEG, queued in [ScreenshotRepository] and then uploaded with the
 * rest of the queue. A clock out or a break start stops the capturing.
 */
class CaptureScreenshotUseCase(
    private val actionBasedRateLimitUseCase: ActionBasedRateLimitUseCase,
    private val personRepository: PersonRepository,
    private val screenshotRepository: ScreenshotRepository,
    private val systemTimeService: SystemTimeService,
    private val safeStorageService: SafeStorageService,
    private val uuidGeneratorService: UUIDGeneratorService,
    private val logger: LoggingService,
    private val fileService: FileService,
    private val systemService: SystemService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val broker: PubSubServiceContract,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
) : PubSubDelegate {

    private val scope = CoroutineScope(ioDispatcher + SupervisorJob())

    private var captureJob: Job? = null

    init {
        // Signing out must not leave the previous person's capture running.
        broker.subscribe(PubSubNotification.ResetUserData, this)
    }

    /**
     * Starts or stops the periodic capture for the clock [action] just recorded.
     */
    fun clockAction(action: Int) {
        when (action) {
            TimeEntry.CLOCK_IN, TimeEntry.CHANGE_ACTIVITY, TimeEntry.END_BREAK -> startCapturing()
            TimeEntry.CLOCK_OUT, TimeEntry.START_BREAK -> stopCapturing()
            else -> Unit
        }
    }

    /**
     * Developer tool: takes one screenshot and queues it without uploading it.
     */
    suspend fun createTestScreenshot(person: Person, policies: Policies) {
        takeScreenshot(person)
    }

    override fun notificationPublished(notification: PubSubNotification, attachment: Any?) {
        if (notification == PubSubNotification.ResetUserData) {
            stopCapturing()
        }
    }

    @Synchronized
    private fun startCapturing() {
        captureJob?.cancel()
        captureJob = scope.launch {
            val personId = safeStorageService.getSession()?.personId ?: return@launch
            val (person, policies) = try {
                personRepository.getPerson(personId)
            } catch (e: Error) {
                logger.error(getScopeName(), "No person and policies for screenshots", e)
                return@launch
            }
            if (!policies.screenshotRequired) return@launch
            val intervalMillis = (policies.screenshotIntervalInSeconds ?: DEFAULT_INTERVAL_SECONDS)
                .coerceAtLeast(MIN_INTERVAL_SECONDS) * 1000L
            logger.info(getScopeName(), "Screenshots every ${intervalMillis / 1000} s")
            while (isActive) {
                delay(intervalMillis)
                // Two capture loops racing after quick clock actions take one screenshot, not two.
                if (!actionBasedRateLimitUseCase.isAllowed(RATE_LIMIT_ACTION_ID)) continue
                try {
                    takeScreenshot(person)
                    screenshotRepository.syncLocalToRemoteScreenshots(person.uuid)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    logger.error(getScopeName(), "Screenshot failed", e)
                } catch (e: Error) {
                    // A failed upload keeps the screenshot queued; the next round tries again.
                    logger.error(getScopeName(), "Screenshot failed", e)
                }
            }
        }
    }

    @Synchronized
    private fun stopCapturing() {
        captureJob?.cancel()
        captureJob = null
    }

    private suspend fun takeScreenshot(person: Person): Screenshot {
        val id = UUIDGeneratorService.generateRandomUUID()
        val filePath = fileService.generateScreenshotFilePath(id)
        FileService.saveImage(filePath, systemService.createScreenshot(), JPEG_QUALITY)
        val screenshot = Screenshot(
            id = id,
            deviceId = safeStorageService.loadDeviceId() ?: "",
            personId = person.uuid,
            picture = Picture(generateScreenshotFileName(id), fileService.fileToMd5Checksum(filePath), FileService.fileSize(filePath)),
            time = dateTimeFormatService.currentSettingsTime(),
        )
        screenshotRepository.saveScreenshot(screenshot)
        safeStorageService.saveLastScreenshotTaken(screenshot.time)
        return screenshot
    }

    companion object {
        private const val DEFAULT_INTERVAL_SECONDS = 300
        private const val MIN_INTERVAL_SECONDS = 1
        private const val JPEG_QUALITY = 0.4f
        private const val RATE_LIMIT_ACTION_ID = "capture_screenshot"
    }
}
