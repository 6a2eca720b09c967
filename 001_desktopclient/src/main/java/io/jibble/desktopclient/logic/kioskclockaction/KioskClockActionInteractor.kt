package io.jibble.desktopclient.logic.kioskclockaction

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import dev.icerock.moko.resources.desc.desc
import io.jibble.desktopclient.R
import io.jibble.desktopclient.domain.Person
import io.jibble.desktopclient.domain.TimeEntry
import io.jibble.desktopclient.service.local.DevicePreferencesService
import io.jibble.desktopclient.service.local.LoggingService
import io.jibble.desktopclient.service.local.formatting.DateTimeFormatService
import io.jibble.desktopclient.service.system.CameraFrame
import io.jibble.desktopclient.service.system.CameraService
import io.jibble.desktopclient.usecase.CaptureSelfieUseCase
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
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.skia.ColorAlphaType
import org.jetbrains.skia.ColorType
import org.jetbrains.skia.Image
import org.jetbrains.skia.ImageInfo
import org.koin.core.component.KoinComponent
import org.koin.core.component.getScopeName

class KioskClockActionInteractor(
    private val loggingService: LoggingService,
    private val dateTimeFormatService: DateTimeFormatService,
    private val urlHelper: UrlHelper,
    private val preferencesService: DevicePreferencesService,
    private val cameraService: CameraService,
    private val captureSelfieUseCase: CaptureSelfieUseCase,
    private val coroutineExceptionHandlerProvider: CoroutineExceptionHandlerProvider,
    private val delegate: KioskClockActionDelegate,
    private val person: Person,
    private val ioDispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val mainDispatcher: CoroutineDispatcher = Dispatchers.Main,
) : KoinComponent {

    var viewModel: KioskClockActionContract? = null

    private val errorBag = ErrorBag()
    /**
     * SupervisorJob keeps one failed child (a ticker, the preview or a capture) from cancelling
     * the others. The main dispatcher keeps viewModel calls on the UI thread, and uncaught
     * failures go to errorBag.
     */
    private val scope = CoroutineScope(
        mainDispatcher +
            coroutineExceptionHandlerProvider.provideExceptionHandler(errorBag) +
            SupervisorJob()
    )

    /**
     * Read once, on first use. Kiosk preference changes made later are not seen by this instance.
     */
    private val settings by lazy {
        preferencesService.loadKioskModeSettings(preferencesService.loadKioskId())
    }

    private var cameraJob: Job? = null
    private var previewJob: Job? = null
    private var durationJob: Job? = null
    private var captureJob: Job? = null

    // Set to true once the first decoded preview frame has been shown. Used by selectAction()
    // to block a selfie-required selection until a live frame is available.
    private var firstFrameReceived = false

    // Set when the preview stream fails. selectAction() then commits without a selfie, so the
    // operator can proceed with the buttons that the failure enabled.
    private var cameraFailed = false

    // Ensures the camera is stopped at most once.
    private var cameraStopped = false

    // Single-selection guard. Set when selectAction() commits to an action; any further calls to
    // selectAction() are ignored. On requireSelfie sessions where capturing the frame fails the
    // flag is reset to false so the selection can be retried.
    private var actionConfirmed = false

    // Set by enterKeyPressed() and cleared by enterKeyReleased(), so a release only fires an
    // action after a matching press.
    private var enterKeyIsDown = false

    fun loadData() {
        loggingService.info(getScopeName(), "Loading clock action selection for person: ${person.name}")
        viewModel?.showPersonName(truncate(person.name, MAX_NAME_CHARS))
        // picture.fileId takes precedence over pictureId. When both are null, the avatar URL is
        // null.
        val pictureUrl = person.picture?.fileId?.let { urlHelper.imageUrl(it) }
            ?: person.pictureId?.let { urlHelper.imageUrl(it) }
        val resolvedFileId = person.picture?.fileId ?: person.pictureId
        loggingService.info(
            getScopeName(),
            "Kiosk clock action avatar: fileId=$resolvedFileId, url=$pictureUrl"
        )
        viewModel?.showPersonAvatarUrl(pictureUrl)
        viewModel?.showPersonInitials(person.initials)

        val lastEntry = person.lastTimeEntry
        val statusText = if (lastEntry == null) {
            // With no prior entry, the "last out at" text is shown with an empty time.
            String.format(R.strings.kiosk_clock_action_last_out_at.desc().localized(), "")
        } else {
            val t = lastEntry.timeDate
            val timeText = t?.let {
                val timePart = dateTimeFormatService.formatTime(it)
                val datePart = dateTimeFormatService.formatRelativeMonthDay(it)
                // The date part is dropped when it equals the localized "today" word, ignoring
                // case. For example, "9:05 Today" becomes "9:05", while "9:05 Mar 3" is kept
                // whole.
                if (datePart.equals(R.strings.timer_action_today.desc().localized(), ignoreCase = true)) timePart
                else "$timePart $datePart"
            } ?: ""
            when {
                lastEntry.isClockOut() ->
                    String.format(R.strings.kiosk_clock_action_last_out_at.desc().localized(), timeText)
                lastEntry.isStartBreak() ->
                    String.format(R.strings.kiosk_clock_action_on_break_since.desc().localized(), timeText)
                else ->
                    String.format(R.strings.kiosk_clock_action_clocked_in_at.desc().localized(), timeText)
            }
        }
        val durationText = getDurationText(lastEntry)
        viewModel?.showStatusText(statusText)

        // Show the duration card only when the person has an active entry
        // (clocked-in, on break, or changed activity). Hide it when clocked-out
        // or when there is no prior entry.
        val showDuration = lastEntry != null && (
            lastEntry.isClockIn() || lastEntry.isStartBreak() ||
            lastEntry.isEndBreak() || lastEntry.isChangeActivity()
        )
        viewModel?.showDurationVisible(showDuration)
        viewModel?.showDurationText(durationText)
        if (showDuration) {
            // Cancelling first stops a repeated loadData() from stacking several once-per-second
            // tickers.
            durationJob?.cancel()
            durationJob = scope.launch {
                while (isActive) {
                    delay(1000)
                    // The ticker reuses the lastEntry from this load, so the duration keeps
                    // counting from that entry's timeDate.
                    viewModel?.showDurationText(getDurationText(lastEntry))
                }
            }
        }

        // Populate the activity/project chips from the last time-entry's domain model. Show
        // nothing if the person has no prior entry, is clocked out, or the entry doesn't carry
        // activity/project.
        val activityName = lastEntry?.takeIf { !it.isClockOut() }?.activity?.name?.let { truncate(it, MAX_NAME_CHARS) }
        val projectName = lastEntry?.takeIf { !it.isClockOut() }?.project?.name?.let { truncate(it, MAX_NAME_CHARS) }
        val activityColor = lastEntry?.takeIf { !it.isClockOut() }?.activity?.color
        viewModel?.showActivityName(activityName)
        viewModel?.showProjectName(projectName)
        viewModel?.showChipsRowVisible(activityName != null || projectName != null)
        viewModel?.showActivityChipColor(activityColor)

        val actions = availableActions()
        // Action codes: 1 = clock in, 0 = clock out, 3 = start break, 4 = end break, 2 = switch
        // activity.
        viewModel?.showClockInButtonVisible(actions.contains(1))
        viewModel?.showClockOutButtonVisible(actions.contains(0))
        viewModel?.showStartBreakButtonVisible(actions.contains(3))
        viewModel?.showEndBreakButtonVisible(actions.contains(4))
        viewModel?.showSwitchActivityButtonVisible(actions.contains(2))

        // Show the selfie circle whenever the kiosk requires it.
        viewModel?.showSelfieEnabled(settings.requireSelfie)

        if (!settings.requireSelfie) {
            viewModel?.showActionsEnabled(true)
        } else {
            // Camera-first flow: the action buttons stay disabled until the camera is live
            // (first frame arrives) or fails (enabled anyway so the operator can proceed).
            viewModel?.showActionsEnabled(false)
            startCamera()
        }
    }

    private fun startCamera() {
        cameraJob = scope.launch {
            // pollPreview() launches previewJob directly in scope, not as a child of cameraJob.
            // cameraJob completes at once, and the preview has to be cancelled through previewJob.
            pollPreview()
        }
    }

    private fun pollPreview() {
        previewJob?.cancel()
        previewJob = scope.launch {
            cameraService.startPreviewStream()
                .flowOn(ioDispatcher)
                .catch {
                    // Surface error and show action buttons so the user is not stuck.
                    cameraFailed = true
                    viewModel?.showCameraError(true, R.strings.kiosk_clock_action_camera_required.desc().localized())
                    viewModel?.showActionsEnabled(true)
                }
                .collect { frame ->
                    val bitmap = decodePreviewFrame(frame) ?: return@collect
                    firstFrameReceived = true
                    // Camera is live — safe to enable all action buttons now.
                    viewModel?.showActionsEnabled(true)
                    viewModel?.showCameraPreview(bitmap)
                }
        }
    }

    /**
     * Truncates [name] to a maximum of [MAX_NAME_CHARS] characters.
     * Appends "…" (U+2026) when the string was cut.
     */
    private fun truncate(name: String, maxLength: Int): String =
        if (name.length > maxLength) name.take(maxLength).trimEnd() + "\u2026" else name

    private fun getDurationText(lastEntry: TimeEntry?): String {
        // Clocked-out entries, and entries without a timeDate, show a zero duration.
        if (lastEntry == null || lastEntry.isClockOut()) return "0:00:00"
        val startDate = lastEntry.timeDate ?: return "0:00:00"
        return dateTimeFormatService.formatTimerTimeSpan(startDate)
    }

    private fun availableActions(): List<Int> {
        val lastEntry = person.lastTimeEntry
        return when {
            lastEntry == null || lastEntry.isClockOut() -> listOf(1) // Clock In
            lastEntry.isClockIn() || lastEntry.isEndBreak() || lastEntry.isChangeActivity() ->
                listOfNotNull(
                    0, // Clock Out always available
                    3.takeIf { settings.breaksEnabled }, // StartBreak
                    2.takeIf { settings.switchActivity }, // SwitchActivity
                )
            lastEntry.isStartBreak() -> listOf(4) // End Break only
            else -> listOf(1)
        }
    }

    /**
     * Called when the user presses the Enter/Return key inside this screen.
     * Arms [enterKeyIsDown] so the following key release can fire.
     */
    fun enterKeyPressed() {
        enterKeyIsDown = true
    }

    /**
     * Called when the user releases the Enter/Return key inside this screen.
     * Only fires [selectAction] when a matching [enterKeyPressed] preceded it and exactly one
     * action is available; with more than one action the operator must tap a button explicitly.
     */
    fun enterKeyReleased() {
        if (!enterKeyIsDown) return          // No matching press — discard the release
        enterKeyIsDown = false               // Reset immediately — one release per press

        val actions = availableActions()
        // singleOrNull() returns null for both zero and several actions, so Enter does nothing in
        // those cases.
        val confirmAction = actions.singleOrNull()
        if (confirmAction != null) {
            // Exactly one action is available — Enter confirms it.
            selectAction(confirmAction)
        }
    }

    private fun decodePreviewFrame(frame: CameraFrame): ImageBitmap? =
        runCatching {
            val width = frame.width
            val height = frame.height
            val info = ImageInfo(width, height, ColorType.BGRA_8888, ColorAlphaType.OPAQUE)
            // BGRA_8888 uses 4 bytes per pixel, so each row is width * 4 bytes; a 640-wide frame
            // gives 2560. A size mismatch or other failure yields null via runCatching.
            val image = Image.makeRaster(info, frame.bgraPixels, width * 4)
            image.toComposeImageBitmap()
        }.getOrNull()

    fun clockIn() = selectAction(1)
    fun clockOut() = selectAction(0)
    fun startBreak() = selectAction(3)
    fun endBreak() = selectAction(4)
    fun switchActivity() = selectAction(2)

    private fun selectAction(action: Int) {
        // Single-selection guard: reject if an action has already been committed.
        if (actionConfirmed) return
        loggingService.info(getScopeName(), "Action selected: $action for ${person.name}")

        // Without a selfie requirement, or once the camera has failed, the path passed to the
        // delegate is null.
        if (!settings.requireSelfie || cameraFailed) {
            // Selfie NOT required, or no camera to take it: commit immediately. No frame is
            // captured; dispose() releases a camera that was started.
            actionConfirmed = true
            delegate.actionSelected(person.uuid, action, null)
            return
        }

        // Selfie IS required: wait for a live frame, then capture asynchronously.
        if (!firstFrameReceived) return
        // The flag is set before launching, so taps made while the capture runs are ignored.
        actionConfirmed = true
        captureJob = scope.launch {
            val frame = withContext(ioDispatcher) { cameraService.captureFrame() }
            if (frame == null) {
                // Capture failed — reset so the operator can retry.
                actionConfirmed = false
                viewModel?.showCameraError(true, R.strings.kiosk_clock_action_camera_required.desc().localized())
                return@launch
            }
            // Save the captured frame and get its path.
            val path = withContext(ioDispatcher) { captureSelfieUseCase.save(frame) }
            // Cancel the preview collector to stop new frames before closing the device.
            previewJob?.cancel()
            // Mark the camera stopped so stopCamera() does not stop it again.
            cameraStopped = true
            withContext(ioDispatcher) { cameraService.stopCamera() }
            delegate.actionSelected(person.uuid, action, path)
        }
    }

    fun cancel() {
        // The camera is released before the delegate is told about the cancellation.
        captureJob?.cancel()
        stopCamera()
        delegate.actionSelectionCancelled(person.uuid)
    }

    /**
     * Releases the camera (unless it was already stopped) and cancels all coroutines.
     */
    fun dispose() {
        // stopCamera() runs before scope.cancel(). Its stop call uses a separate scope, so
        // cancelling this scope cannot abort it.
        stopCamera()
        scope.cancel()
    }

    private fun stopCamera() {
        previewJob?.cancel()
        cameraJob?.cancel()
        // The camera is only started when requireSelfie is set. cameraStopped keeps cancel()
        // followed by dispose(), or a completed capture, from stopping it twice.
        if (settings.requireSelfie && !cameraStopped) {
            cameraStopped = true
            // runCatching discards any failure from stopCamera(), so teardown never throws.
            CoroutineScope(ioDispatcher).launch { runCatching { cameraService.stopCamera() } }
        }
    }

    companion object {
        private const val MAX_NAME_CHARS = 30
    }
}
