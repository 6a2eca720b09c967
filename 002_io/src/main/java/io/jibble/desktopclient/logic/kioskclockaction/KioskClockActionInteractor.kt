/*
 * Fills a kiosk screen for one person with their name, avatar, last time-entry status, elapsed
 * duration, activity and project chips and the set of visible clock buttons. When the kiosk
 * settings require a selfie, it gets camera permission, starts the camera and polls preview frames
 * about every 33 ms, keeping the action buttons disabled until the first frame arrives. Picking an
 * action then captures one frame, saves it, stops the camera and passes the action code and saved
 * path to the delegate. The flags and the view model are used on the main-dispatcher scope, while
 * camera and file work switches to the IO dispatcher. loadData starts the flow, and cancel or
 * dispose stop the camera.
 */
package io.jibble.desktopclient.logic.kioskclockaction

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap

import dev.icerock.moko.resources.desc.desc

import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.CameraFrame
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.usecase.CaptureSelfieUseCase
import io.jibble.desktopclient.utils.Colors
import io.jibble.desktopclient.utils.CoroutineExceptionHandlerProvider
import io.jibble.desktopclient.utils.UrlHelper
import io.jibble.desktopclient.utils.error.ErrorBag

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName

/**
 * Drives the per-person kiosk clock-action selection screen, including the live
 * selfie camera preview.
 */
class KioskClockActionInteractor(
    private val loggingService: LoggingService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val urlHelper: UrlHelper,
    private val preferencesService: DevicePreferencesService,
    private val cameraService: CameraService,
    private val captureSelfieUseCase: CaptureSelfieUseCase,
    coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: KioskClockActionDelegate,
    private val person: Person,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KoinComponent {
    /**
     * Every UI update goes through a safe call, so calls made while this is null are silently
     * dropped.
     */
    var viewModel: KioskClockActionContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps a failing capture or camera job from cancelling the preview loop or its
     * sibling jobs, and uncaught errors go to the provided handler with errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
            coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
            SupervisorJob(),
    )

    /**
     * Read once, on first use, from the basic-mode settings of the stored kiosk id, so preference
     * changes made later do not affect this instance.
     */
    private val selfieEnabled: Boolean by lazy {
        preferencesService.loadKioskBasicModeSettings(
            preferencesService.loadKioskId(),
        ).requireSelfie
    }

    private var cameraJob: Job? = null
    private var previewJob: Job? = null
    private var captureJob: Job? = null
    /**
     * Gates selfie-based selection until the preview has delivered at least one raw frame.
     */
    private var firstFrameReceived = false
    /**
     * Set before any stop call so the camera is stopped only once across a completed capture,
     * cancel and dispose.
     */
    private var cameraStopped = false
    /**
     * Blocks repeated selections, so only one action reaches the delegate unless a capture fails
     * and resets it.
     */
    private var actionConfirmed = false
    /**
     * Enter acts only on a release that follows a press seen by this instance.
     */
    private var enterKeyIsDown = false

    fun loadData() {
        loggingService.info(
            getScopeName(),
            "Loading clock action selection for person: ${person.name}",
        )

        viewModel?.showPersonName(person.name.truncate())

        // The picture's fileId takes precedence over pictureId, and the URL is null when neither
        // is present.
        val avatarUrl = person.picture?.fileId?.let { urlHelper.imageUrl(it) }
            ?: person.pictureId?.let { urlHelper.imageUrl(it) }
        viewModel?.showPersonAvatarUrl(avatarUrl)
        viewModel?.showPersonInitials(person.initials)
        val lastEntry = person.lastTimeEntry
        val statusText = when {
            // With no previous entry the "last out" text is shown with an empty time.
            lastEntry == null -> R.strings.kiosk_clock_action_last_out_at
                .desc()
                .localized()
                .format("")
            else -> {
                val localTime = lastEntry.localTime
                val formattedTime = if (localTime != null) {
                    val time = dateTimeFormatService.formatTimeIgnoringTimeZone(localTime)
                    val day = dateTimeFormatService.formatRelativeMonthDay(localTime)
                    // When the relative day label matches the localized "today" text, ignoring
                    // case, only the time is shown; on any other day it becomes the time followed
                    // by the day label.
                    val isToday = day.equals(
                        R.strings.timer_action_today.desc().localized(),
                        ignoreCase = true,
                    )
                    when {
                        isToday -> time
                        else -> "$time $day"
                    }
                } else {
                    ""
                }
                when {
                    // Clock-out is checked first, then start-break, and every other entry type
                    // reads as clocked in.
                    lastEntry.isClockOut -> R.strings.kiosk_clock_action_last_out_at
                        .desc()
                        .localized()
                        .format(formattedTime)
                    lastEntry.isStartBreak -> R.strings.kiosk_clock_action_on_break_since
                        .desc()
                        .localized()
                        .format(formattedTime)
                    else -> R.strings.kiosk_clock_action_clocked_in_at
                        .desc()
                        .localized()
                        .format(formattedTime)
                }
            }
        }
        val durationText = when {
            // The timer shows zero when there is no entry, after a clock-out, or when the entry
            // has no local time.
            lastEntry == null || lastEntry.isClockOut -> "0:00:00"
            else -> lastEntry.localTime?.let { dateTimeFormatService.formatTimerTimeSpan(it) }
                ?: "0:00:00"
        }
        val showDuration = lastEntry != null && (
            lastEntry.isClockIn || lastEntry.isStartBreak ||
                lastEntry.isEndBreak || lastEntry.isChangeActivity
        )
        viewModel?.showStatusText(statusText)
        viewModel?.showDurationVisible(showDuration)
        viewModel?.showDurationText(durationText)

        // Any last entry other than a clock-out counts as clocked in, including a break.
        val isClockedIn = lastEntry != null && !lastEntry.isClockOut
        val activityName = if (isClockedIn) lastEntry?.activity?.name?.truncate() else null
        val projectName = if (isClockedIn) lastEntry?.project?.name?.truncate() else null
        viewModel?.showActivityName(activityName)
        viewModel?.showProjectName(projectName)
        viewModel?.showChipsRowVisible(activityName != null || projectName != null)

        // The activity's own color is used only while clocked in and falls back to orange; the
        // chip background is the same color at 15% alpha.
        val accentColor = if (isClockedIn) {
            lastEntry?.activity?.color?.let { Colors.toColor(it) } ?: Colors.ORANGE
        } else {
            Colors.ORANGE
        }
        viewModel?.showActivityChipTextColor(accentColor)
        viewModel?.showActivityChipBackground(accentColor.copy(alpha = 0.15f))

        val actions = availableActions()
        viewModel?.showClockInButtonVisible(actions.contains(ClockEntryType.ClockIn))
        viewModel?.showClockOutButtonVisible(actions.contains(ClockEntryType.ClockOut))
        viewModel?.showStartBreakButtonVisible(actions.contains(ClockEntryType.StartBreak))
        viewModel?.showEndBreakButtonVisible(actions.contains(ClockEntryType.EndBreak))
        viewModel?.showSwitchActivityButtonVisible(
            actions.contains(ClockEntryType.ChangeActivity),
        )

        viewModel?.showSelfieEnabled(selfieEnabled)
        // Without a selfie the buttons are enabled at once and the camera is never touched.
        if (!selfieEnabled) {
            viewModel?.showActionsEnabled(true)
            return
        }

        viewModel?.showActionsEnabled(false)
        // The permission is requested only when the camera cannot already be used; on refusal or a
        // failed start an error is shown, polling never begins and the actions stay disabled.
        cameraJob = scope.launch {
            val granted = withContext(ioDispatcher) {
                cameraService.canUseCamera() || cameraService.requestCameraPermission()
            }
            if (!granted) {
                viewModel?.showCameraError(
                    true,
                    R.strings.kiosk_clock_action_camera_permission_denied
                        .desc()
                        .localized(),
                )
                return@launch
            }
            val started = withContext(ioDispatcher) { cameraService.startCamera() }
            if (!started) {
                viewModel?.showCameraError(
                    true,
                    R.strings.kiosk_clock_action_camera_required.desc().localized(),
                )
                return@launch
            }
            viewModel?.showCameraError(false, null)
            pollPreview()
        }
    }

    /**
     * Not clocked in gives ClockIn; after clock-in, end-break or activity change the choices are
     * clock out, start break and switch; on break only EndBreak; any other non-clock-out type
     * falls back to ClockIn.
     */
    private fun availableActions(): List<Int> {
        val lastEntry = person.lastTimeEntry
        val isClockedIn = lastEntry != null && !lastEntry.isClockOut
        return when {
            !isClockedIn -> {
                listOf(ClockEntryType.ClockIn)
            }

            lastEntry.isClockIn || lastEntry.isEndBreak || lastEntry.isChangeActivity -> {
                listOf(
                    ClockEntryType.ClockOut,
                    ClockEntryType.StartBreak,
                    ClockEntryType.ChangeActivity,
                )
            }

            lastEntry.isStartBreak -> {
                listOf(ClockEntryType.EndBreak)
            }

            else -> {
                listOf(ClockEntryType.ClockIn)
            }
        }
    }

    fun enterKeyPressed() {
        enterKeyIsDown = true
    }

    fun enterKeyReleased() {
        if (!enterKeyIsDown) return
        enterKeyIsDown = false
        // Enter selects only when exactly one action is available, such as ClockIn when clocked
        // out or EndBreak on break; with three choices it does nothing.
        availableActions().singleOrNull()?.let { selectAction(it) }
    }

    fun clockIn() = selectAction(ClockEntryType.ClockIn)

    fun clockOut() = selectAction(ClockEntryType.ClockOut)

    fun startBreak() = selectAction(ClockEntryType.StartBreak)

    fun endBreak() = selectAction(ClockEntryType.EndBreak)

    fun switchActivity() = selectAction(ClockEntryType.ChangeActivity)

    private fun selectAction(action: Int) {
        if (actionConfirmed) return
        loggingService.info(
            getScopeName(),
            "Action selected: $action for ${person.name}",
        )
        if (!selfieEnabled) {
            actionConfirmed = true
            delegate.actionSelected(person.uuid, action, null)
            return
        }
        // Ignored, without setting actionConfirmed, until a preview frame has arrived, so a later
        // press still works.
        if (!firstFrameReceived) return

        actionConfirmed = true
        captureJob = scope.launch {
            val frame = withContext(ioDispatcher) { cameraService.captureFrame() }
            if (frame == null) {
                // A missing frame resets the confirmation so the user can retry, and the preview
                // keeps running.
                actionConfirmed = false
                viewModel?.showCameraError(
                    true,
                    R.strings.kiosk_clock_action_camera_required.desc().localized(),
                )
                return@launch
            }
            val path = withContext(ioDispatcher) { captureSelfieUseCase.save(frame) }
            // The preview is cancelled and cameraStopped set before stopping, so a later cancel or
            // dispose will not stop the camera again.
            previewJob?.cancel()
            cameraStopped = true
            withContext(ioDispatcher) { cameraService.stopCamera() }
            delegate.actionSelected(person.uuid, action, path)
        }
    }

    fun cancel() {
        stopCamera()
        delegate.actionSelectionCancelled(person.uuid)
    }

    fun dispose() {
        stopCamera()
        scope.cancel()
    }

    private fun stopCamera() {
        captureJob?.cancel()
        previewJob?.cancel()
        cameraJob?.cancel()
        if (selfieEnabled && !cameraStopped) {
            cameraStopped = true
            // Runs in its own IO scope rather than the interactor scope, so the stop still happens
            // after dispose cancels that scope; errors from stopping are discarded.
            CoroutineScope(ioDispatcher).launch {
                runCatching { cameraService.stopCamera() }
            }
        }
    }

    private fun pollPreview() {
        previewJob?.cancel()
        previewJob = scope.launch {
            while (isActive) {
                val start = System.nanoTime()
                // hadFrame records whether a raw frame arrived even if decoding failed, so an
                // undecodable first frame still enables the actions without updating the preview.
                val (bitmap, hadFrame) = withContext(ioDispatcher) {
                    val frame = cameraService.captureRawFrame()
                    (frame?.let { decodePreviewFrame(it) }) to (frame != null)
                }
                if (hadFrame) {
                    if (!firstFrameReceived) {
                        firstFrameReceived = true
                        viewModel?.showActionsEnabled(true)
                    }
                    bitmap?.let { viewModel?.showCameraPreview(it) }
                }
                val elapsedMs = (System.nanoTime() - start) / 1_000_000
                // Keeps a steady pace: if a cycle took 10 ms it waits 23 ms, and if it took 40 ms
                // it waits the 1 ms minimum.
                delay((PREVIEW_FRAME_MS - elapsedMs).coerceAtLeast(1))
            }
        }
    }

    /**
     * Frames are BGRA with 4 bytes per pixel, so the row stride is width shifted left by two, for
     * example 640 pixels giving 2560 bytes; any decoding error yields null.
     */
    private fun decodePreviewFrame(frame: CameraFrame): ImageBitmap? = runCatching {
        Image.makeRaster(
            ImageInfo(
                frame.width,
                frame.height,
                ColorType.BGRA_8888,
                ColorAlphaType.OPAQUE,
            ),
            frame.bgraPixels,
            frame.width shl 2,
        ).toComposeImageBitmap()
    }.getOrNull()

    private fun String.truncate(): String {
        // A 35-character name keeps its first 30 characters, drops trailing spaces and gains an
        // ellipsis.
        if (length <= MAX_NAME_LENGTH) return this
        return take(MAX_NAME_LENGTH).trimEnd() + "…"
    }

    /**
     * Integer codes handed to the delegate as the selected action.
     */
    private object ClockEntryType {
        const val ClockOut = 0
        const val ClockIn = 1
        const val ChangeActivity = 2
        const val StartBreak = 3
        const val EndBreak = 4
    }

    companion object {
        private const val MAX_NAME_LENGTH = 30
        /**
         * Target interval between preview frames, roughly 30 per second.
         */
        private const val PREVIEW_FRAME_MS = 33L
    }
}
